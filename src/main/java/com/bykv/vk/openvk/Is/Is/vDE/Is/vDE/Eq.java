package com.bykv.vk.openvk.Is.Is.vDE.Is.vDE;

import com.bykv.vk.openvk.Is.Is.Is.Eq_2;

/**
 * Cache bookkeeping for media sources.
 */
public class Eq {

    /**
     * Marks the source's file as just used, so a cache trimmed oldest first keeps it longest.
     */
    public static void Is(com.bykv.vk.openvk.Is.Is.Is.Eq.Eq source) {
        source.Is(Eq_2.Is()).setLastModified(System.currentTimeMillis());
    }
}
