package com.unity3d.scar.adapter.common;

/**
 * Receives the events of a banner ad (f_2.g).
 */
public interface g_2 {
}
