/*
 * Wraps one android.media.MediaPlayer behind the methods it overrides, mostly passing each call
 * straight to the matching MediaPlayer call. The constructor creates the player, attaches a
 * subtitle controller on Android versions before P, picks the music audio stream, and registers
 * one listener object that forwards player events to inherited methods through a weak reference.
 * Data can come from a source object wrapped in an Is_2 kept in EM, from a path or URI, or from a
 * file descriptor. The lock rJU and the flag bTR make release happen once and stop later display
 * changes; reset and release both close EM and register the listeners again.
 */
package com.bykv.vk.openvk.Is.Is.vDE.Eq;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.openvk.Is.Is.Is.vDE_2;
import com.bykv.vk.openvk.Is.Is.vDE.Is.Is_2;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 本地播放器
 */
public class vDE extends com.bykv.vk.openvk.Is.Is.vDE.Eq.Is {

    private final MediaPlayer vDE;
    private final vDE.Is Eq_4;
    private Is_2 EM;

    private volatile boolean bTR;
    private Surface eV;

    private final Object rJU = new Object();

    public vDE() {
        // The player is created under rJU, the same lock that guards release and display changes.
        synchronized (rJU) {
            vDE = new MediaPlayer();
        }
        // Attaches the subtitle controller first; on Android P and later this step does nothing.
        Is(vDE);

        // A failure to set the stream type is ignored, so construction still completes.
        try {
            vDE.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Throwable ignored) {
        }

        // The listener needs this object, so it is made after the player and then registered by
        // uQ.
        Eq_4 = new vDE.Is(this);
        uQ();
    }

    @Override
    public int Bm() {
        // Reports 0 when there is no player.
        return vDE != null ? vDE.getVideoWidth() : 0;
    }

    @Override
    public int sWS() {
        return vDE != null ? vDE.getVideoHeight() : 0;
    }

    @Override
    public void EM(boolean isMute) throws Throwable {
        // Mute sets both channels to 0, and unmute restores full volume 1 on each.
        if (vDE == null) return;
        if (isMute) {
            vDE.setVolume(0, 0);
        } else {
            vDE.setVolume(1, 1);
        }
    }

    /**
     * Synchronized on this object, not on rJU. The source is wrapped and kept in EM so that reset
     * or release can close it later.
     */
    @Override
    public synchronized void Is(com.bykv.vk.openvk.Is.Is.Is.Eq.Eq source) {
        EM = Is_2.Is(com.bykv.vk.openvk.Is.Is.Is.Eq_2.Is(), source);
        com.bykv.vk.openvk.Is.Is.vDE.Is.vDE.Eq.Is(source);
        vDE.setDataSource(EM);
    }

    @Override
    public void Is(String path) throws Throwable {
        Uri parsed = Uri.parse(path);
        String scheme = parsed.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            vDE.setDataSource(parsed.getPath());
        } else {
            vDE.setDataSource(path);
        }
    }

    @Override
    public void Is(FileDescriptor fd) throws Throwable {
        vDE.setDataSource(fd);
    }

    @Override
    public void Is(long msec, int method) throws Throwable {
        // Codes 0 to 3 pick previous sync, next sync, closest sync or the exact closest frame, and
        // any other code uses the plain seekTo. msec is cast to int, so values beyond
        // Integer.MAX_VALUE wrap.
        switch (method) {
            case 0:
                vDE.seekTo((int) msec, MediaPlayer.SEEK_PREVIOUS_SYNC);
                return;
            case 1:
                vDE.seekTo((int) msec, MediaPlayer.SEEK_NEXT_SYNC);
                return;
            case 2:
                vDE.seekTo((int) msec, MediaPlayer.SEEK_CLOSEST_SYNC);
                return;
            case 3:
                vDE.seekTo((int) msec, MediaPlayer.SEEK_CLOSEST);
                return;
            default:
                vDE.seekTo((int) msec);
        }
    }

    @Override
    public PlaybackParams eV() throws IllegalStateException {
        return vDE.getPlaybackParams();
    }

    @TargetApi(14)
    @Override
    public void Is(Surface surface) {
        // Any surface set earlier is released first, so this object owns each surface given to it
        // until it is replaced, released or finalized.
        ID();
        this.eV = surface;
        vDE.setSurface(surface); // 允许 surface 为 null
    }

    @Override
    public void Is(SurfaceHolder surfaceHolder) throws Throwable {
        // Skipped after release, for a missing holder or surface, or when the inherited flag Is is
        // false; any exception from setDisplay is swallowed.
        synchronized (rJU) {
            try {
                if(bTR){
                    return;
                }
                if (surfaceHolder == null || surfaceHolder.getSurface() == null) {
                    return;
                }
                if (Is) {
                    vDE.setDisplay(surfaceHolder);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void Is(vDE_2 playbackSpeed) throws Throwable {
        // Reads the current params and changes only the speed, keeping the other playback
        // settings.
        PlaybackParams params = vDE.getPlaybackParams().setSpeed(playbackSpeed.Is());
        vDE.setPlaybackParams(params);
    }

    @Override
    public void vZ() throws Throwable {
        // Reset errors are ignored so that the data source is still closed, the inherited Is()
        // still runs and the listeners are registered again.
        try {
            vDE.reset();
        } catch (Throwable ignored) {
        }
        YWK();
        Is();
        uQ();
    }

    @Override
    public void eAq() throws Throwable {
        // bTR is checked and set under rJU, so only the first call releases; later calls, and
        // later Is(SurfaceHolder) calls, do nothing.
        synchronized (rJU) {
            if (!bTR) {
                vDE.release();
                bTR = true;
                ID();
                YWK();
                Is();
                uQ();
            }
        }
    }

    @Override
    public void vDE(boolean onWhilePlaying) throws Throwable {
        vDE.setScreenOnWhilePlaying(onWhilePlaying);
    }

    @Override
    public void bTR() throws Throwable {
        vDE.stop();
    }

    @Override
    public void Eq(boolean isLooping) throws Throwable {
        vDE.setLooping(isLooping);
    }

    @Override
    public void Da() throws Throwable {
        vDE.pause();
    }

    @Override
    public void rJU() throws Throwable {
        vDE.start();
    }

    @Override
    public long nO() {
        // Returns 0 when the player throws, such as in a state where the position is not
        // available.
        try {
            return vDE.getCurrentPosition();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    @Override
    public long PLq() {
        // A thrown error gives 0, while the player's own -1 for an unknown duration passes through
        // unchanged.
        try {
            return vDE.getDuration();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    @Override
    public void VH() {
        // Preparation completes later through onPrepared, which forwards to the inherited vDE().
        if (vDE != null) {
            vDE.prepareAsync();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases a surface still held when the object is collected.
        super.finalize();
        ID();
    }

    private void ID() {
        try {
            // Nulls eV after release so a second call does nothing.
            if (eV != null) {
                eV.release();
                eV = null;
            }
        } catch (Throwable ignored) {
        }
    }

    private void YWK() {
        // EM is cleared even when close throws, so it is never closed twice.
        if (EM != null) {
            try {
                EM.close();
            } catch (Throwable ignored) {
            }
            EM = null;
        }
    }

    private void uQ() {
        // One listener object handles all seven callbacks.
        vDE.setOnPreparedListener(Eq_4);
        vDE.setOnBufferingUpdateListener(Eq_4);
        vDE.setOnCompletionListener(Eq_4);
        vDE.setOnSeekCompleteListener(Eq_4);
        vDE.setOnVideoSizeChangedListener(Eq_4);
        vDE.setOnErrorListener(Eq_4);
        vDE.setOnInfoListener(Eq_4);
    }

    /**
     * Holds the player only weakly, so the registration on the MediaPlayer does not keep this
     * wrapper alive; each callback does nothing once the wrapper is collected and swallows any
     * exception.
     */
    private static class Is implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {

        private final WeakReference<vDE> Is;

        public Is(vDE basePlayer) {
            Is = new WeakReference<>(basePlayer);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    player.Is(percent);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    player.Eq();
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    player.vDE();
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    // Width and height are forwarded with 1 and 1 as the last two arguments.
                    player.Is(width, height, 1, 1);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    player.EM();
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Returns the inherited handler's answer, or false when the wrapper is gone or throws,
         * which by MediaPlayer's rules makes onCompletion fire next.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    return player.Is(what, extra);
                }
            } catch (Throwable e) {
            }
            return false;
        }

        /**
         * Returning false reports the info event as not handled.
         */
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            try {
                vDE player = Is.get();
                if (player != null) {
                    return player.vDE(what, extra);
                }
            } catch (Throwable e) {
            }
            return false;
        }
    }

    // Before Android P, give the hidden SubtitleController a Handler and attach it to the player
    private void Is(MediaPlayer mediaPlayer) {
        // From Android P on, nothing is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> timeProviderClass = Class.forName("android.media.MediaTimeProvider");
            Class<?> controllerClass = Class.forName("android.media.SubtitleController");
            Class<?> anchorClass = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> listenerClass = Class.forName("android.media.SubtitleController$Listener");
            Constructor<?> controllerConstructor = controllerClass.getConstructor(Context.class, timeProviderClass, listenerClass);
            // The controller is built with the context from Eq_2.Is() and with a null time
            // provider and listener.
            Object controller = controllerConstructor.newInstance(com.bykv.vk.openvk.Is.Is.Is.Eq_2.Is(), null, null);
            Field handlerField = controllerClass.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            try {
                // new Handler() binds to the calling thread's Looper and throws on a thread
                // without one; in that case accessibility is restored and no anchor is set.
                handlerField.set(controller, new Handler());
            } catch (Throwable ignored) {
                handlerField.setAccessible(false);
                return;
            }
            handlerField.setAccessible(false);
            // The controller is attached with a null anchor; any reflective failure above leaves
            // the player without it but still usable.
            Method setSubtitleAnchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", controllerClass, anchorClass);
            setSubtitleAnchor.invoke(mediaPlayer, controller, null);
        } catch (Throwable ignored) {
        }
    }

}
