package com.bykv.vk.openvk.Is.Is.Is.Eq;

import android.content.Context;

import java.io.File;

/**
 * A media source: a media file kept by name in the app's cache directory.
 */
public class Eq {

    private final String Is;

    public Eq(String fileName) {
        Is = fileName;
    }

    /**
     * Gives the file that holds the media.
     */
    public File Is(Context context) {
        return new File(context.getCacheDir(), Is);
    }
}
