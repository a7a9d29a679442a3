package com.bykv.vk.openvk.Is.Is.vDE.Eq;

import android.media.PlaybackParams;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.openvk.Is.Is.Is.vDE_2;

import java.io.FileDescriptor;

/**
 * Base of the players: what a player does, and its events passed on to the listener a caller sets.
 */
public abstract class Is {

    /**
     * Receives a player's events.
     */
    public interface Eq {

        /**
         * How much of the media is buffered, in percent.
         */
        void Is(Is player, int percent);

        /**
         * Playback reached the end.
         */
        void Eq(Is player);

        /**
         * The player is prepared.
         */
        void vDE(Is player);

        /**
         * The video size changed.
         */
        void Is(Is player, int width, int height, int sarNum, int sarDen);

        /**
         * A seek finished.
         */
        void EM(Is player);

        /**
         * An error happened. Returns true if it was handled.
         */
        boolean Is(Is player, int what, int extra);

        /**
         * Information or a warning. Returns true if it was handled.
         */
        boolean vDE(Is player, int what, int extra);
    }

    /**
     * Whether setDisplay attaches the display.
     */
    protected boolean Is = true;

    private Eq EM;

    /**
     * Sets the listener that gets the events.
     */
    public void Is(Eq listener) {
        EM = listener;
    }

    /**
     * Drops the listener.
     */
    protected void Is() {
        EM = null;
    }

    /**
     * Passes on the buffered percent.
     */
    protected void Is(int percent) {
        if (EM != null) EM.Is(this, percent);
    }

    /**
     * Passes on the end of playback.
     */
    protected void Eq() {
        if (EM != null) EM.Eq(this);
    }

    /**
     * Passes on that the player is prepared.
     */
    protected void vDE() {
        if (EM != null) EM.vDE(this);
    }

    /**
     * Passes on the new video size.
     */
    protected void Is(int width, int height, int sarNum, int sarDen) {
        if (EM != null) EM.Is(this, width, height, sarNum, sarDen);
    }

    /**
     * Passes on the end of a seek.
     */
    protected void EM() {
        if (EM != null) EM.EM(this);
    }

    /**
     * Passes on an error and returns the listener's answer, false without one.
     */
    protected boolean Is(int what, int extra) {
        return EM != null && EM.Is(this, what, extra);
    }

    /**
     * Passes on information and returns the listener's answer, false without one.
     */
    protected boolean vDE(int what, int extra) {
        return EM != null && EM.vDE(this, what, extra);
    }

    /**
     * Gives the video width.
     */
    public abstract int Bm();

    /**
     * Gives the video height.
     */
    public abstract int sWS();

    /**
     * Mutes or unmutes.
     */
    public abstract void EM(boolean isMute) throws Throwable;

    /**
     * Plays a media source.
     */
    public abstract void Is(com.bykv.vk.openvk.Is.Is.Is.Eq.Eq source);

    /**
     * Plays a path or URI.
     */
    public abstract void Is(String path) throws Throwable;

    /**
     * Plays an open file.
     */
    public abstract void Is(FileDescriptor fd) throws Throwable;

    /**
     * Seeks to msec; method picks how (0 to 3), any other value a plain seek.
     */
    public abstract void Is(long msec, int method) throws Throwable;

    /**
     * Gives the playback parameters.
     */
    public abstract PlaybackParams eV() throws IllegalStateException;

    /**
     * Shows the video on a surface.
     */
    public abstract void Is(Surface surface);

    /**
     * Shows the video on a display.
     */
    public abstract void Is(SurfaceHolder surfaceHolder) throws Throwable;

    /**
     * Sets the playback speed.
     */
    public abstract void Is(vDE_2 playbackSpeed) throws Throwable;

    /**
     * Resets the player.
     */
    public abstract void vZ() throws Throwable;

    /**
     * Releases the player.
     */
    public abstract void eAq() throws Throwable;

    /**
     * Keeps the screen on while playing, or not.
     */
    public abstract void vDE(boolean onWhilePlaying) throws Throwable;

    /**
     * Stops.
     */
    public abstract void bTR() throws Throwable;

    /**
     * Loops, or not.
     */
    public abstract void Eq(boolean isLooping) throws Throwable;

    /**
     * Pauses.
     */
    public abstract void Da() throws Throwable;

    /**
     * Starts.
     */
    public abstract void rJU() throws Throwable;

    /**
     * Gives the position in ms.
     */
    public abstract long nO();

    /**
     * Gives the duration in ms.
     */
    public abstract long PLq();

    /**
     * Prepares without waiting.
     */
    public abstract void VH();
}
