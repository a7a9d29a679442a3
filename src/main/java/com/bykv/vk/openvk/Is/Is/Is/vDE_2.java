package com.bykv.vk.openvk.Is.Is.Is;

/**
 * A playback speed, 1 being normal.
 */
public class vDE_2 {

    private final float Is;

    public vDE_2(float speed) {
        Is = speed;
    }

    /**
     * Gives the speed.
     */
    public float Is() {
        return Is;
    }
}
