package com.unity3d.scar.adapter.common;

/**
 * The error codes b_2 builds errors with.
 */
public enum c_2 {
    SCAR_UNSUPPORTED,
    AD_NOT_LOADED_ERROR,
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR,
    INTERNAL_SIGNALS_ERROR,
    NO_AD_ERROR
}
