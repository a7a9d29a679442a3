package com.unity3d.scar.adapter.common;

/**
 * Receives the events of showing an ad (f_2.f).
 */
public interface h_2 {
}
