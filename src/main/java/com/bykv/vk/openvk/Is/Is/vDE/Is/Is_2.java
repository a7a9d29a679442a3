package com.bykv.vk.openvk.Is.Is.vDE.Is;

import android.content.Context;
import android.media.MediaDataSource;

import com.bykv.vk.openvk.Is.Is.Is.Eq.Eq;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Lets MediaPlayer read a media source's file. The file is opened at the first read.
 */
public class Is_2 extends MediaDataSource {

    private final File Is;
    private RandomAccessFile vDE;

    private Is_2(File file) {
        Is = file;
    }

    /**
     * Gives a data source over the file of source.
     */
    public static Is_2 Is(Context context, Eq source) {
        return new Is_2(source.Is(context));
    }

    /**
     * Reads up to size bytes at position. Returns -1 at the end of the file.
     */
    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (vDE == null) {
            vDE = new RandomAccessFile(Is, "r");
        }
        vDE.seek(position);
        return vDE.read(buffer, offset, size);
    }

    @Override
    public long getSize() {
        return Is.length();
    }

    @Override
    public synchronized void close() throws IOException {
        if (vDE != null) {
            vDE.close();
            vDE = null;
        }
    }
}
