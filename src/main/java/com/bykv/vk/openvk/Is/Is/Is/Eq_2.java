package com.bykv.vk.openvk.Is.Is.Is;

import android.content.Context;

/**
 * Finds the application Context for code that is not handed one.
 */
public class Eq_2 {

    /**
     * Gives the running application, through the hidden ActivityThread.currentApplication(), or null.
     */
    public static Context Is() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
