package com.unity3d.scar.adapter.common;

/**
 * Receives the outcome of loading an ad (f_2.d).
 */
public interface i_2 {
}
