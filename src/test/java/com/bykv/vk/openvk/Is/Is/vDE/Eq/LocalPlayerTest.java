/*
 * Tests a MediaPlayer-backed player, `vDE`, under Robolectric's ShadowMediaPlayer. Every source
 * reports a 1000 ms duration and prepares at once. A create listener captures the real MediaPlayer
 * and its shadow so tests can fire its listeners and read its state. Tests cover setting each kind
 * of source, reading through the player's `EM` field, seeking, volume, forwarding of every
 * listener callback, registering the listener again after `vZ`, and releasing with `eAq`. Each
 * callback is recorded as a short string in `ev`.
 */
package com.bykv.vk.openvk.Is.Is.vDE.Eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.openvk.Is.Is.Is.Eq.Eq;
import com.bykv.vk.openvk.Is.Is.vDE.Is.Is_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {

    /**
     * Event names in the order the player forwarded them.
     */
    private final List<String> ev = new ArrayList<>();
    /**
     * Turns each callback into a tag such as "buf50" or "2x3". The error and info callbacks return
     * true only for code 1, so tests can see whether the player passes these return values back.
     */
    private final Is.Eq rec = new Is.Eq() {
        public void Is(Is p, int pc) { ev.add("buf" + pc); }
        public void Eq(Is p) { ev.add("done"); }
        public void vDE(Is p) { ev.add("prepared"); }
        public void Is(Is p, int w, int h, int a, int b) { ev.add(w + "x" + h); }
        public void EM(Is p) { ev.add("seek"); }
        public boolean Is(Is p, int w, int e) { ev.add("err" + w); return w == 1; }
        public boolean vDE(Is p, int w, int e) { ev.add("info" + w); return w == 1; }
    };
    /**
     * A ten-byte file, "0123456789", in the app cache, rewritten before every test.
     */
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
    private MediaPlayer mp;
    private ShadowMediaPlayer sh;
    private vDE p;

    @Before
    public void setUp() throws Exception {
        // Every data source claims a 1000 ms duration and a zero preparation delay, which is why
        // `PLq` later returns 1000.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player creates its MediaPlayer internally, so this is the only way to reach it and
        // its shadow.
        ShadowMediaPlayer.setCreateListener((m, s) -> { mp = m; sh = s; });
        p = new vDE();
        p.Is(rec);
        Files.write(file.toPath(), "0123456789".getBytes());
    }

    @Test
    public void playsASourceAndPassesEveryCallback() throws Throwable {
        // The zero timestamp lets the next assertion show that setting the source touched the
        // cached file.
        file.setLastModified(0);
        p.Is(new Eq("v.mp4"));
        assertFalse(file.lastModified() == 0);
        Is_2 d = ReflectionHelpers.getField(p, "EM");
        byte[] b = new byte[4];
        // Reading from offset 3 of "0123456789" returns 4 bytes, "3456". Offset 10 is past the
        // last byte, so the read returns -1.
        assertEquals(4, d.readAt(3, b, 0, 4));
        assertEquals("3456", new String(b));
        assertEquals(-1, d.readAt(10, b, 0, 4));
        p.VH();
        shadowOf(Looper.getMainLooper()).idle();
        p.rJU();
        // Each of the five modes, from -1 to 3, seeks to a different position, 100 to 500 ms.
        // After the looper runs, `nO` must report exactly that position.
        for (int mode = -1; mode < 4; mode++) {
            p.Is(100L * (mode + 2), mode);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(100L * (mode + 2), p.nO());
        }
        assertEquals(1000, p.PLq());
        // `EM(true)` sets the volume to 0 and `EM(false)` restores it to 1.
        p.EM(true);
        assertEquals(0f, sh.getLeftVolume(), 0);
        p.EM(false);
        assertEquals(1f, sh.getLeftVolume(), 0);
        ev.clear();
        // The shadow has no trigger for buffering or size changes, so the registered listeners are
        // read from the MediaPlayer's fields and called directly.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener")
                .onBufferingUpdate(mp, 50);
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(mp, 2, 3);
        sh.invokeSeekCompleteListener();
        sh.invokeInfoListener(701, 0);
        // Error 1 counts as handled and error 2 does not. Only the unhandled one is followed by a
        // completion, which is why "done" comes last.
        sh.invokeErrorListener(1, 0);
        sh.invokeErrorListener(2, 0);
        assertEquals(List.of("buf50", "2x3", "seek", "info701", "err1", "err2", "done"), ev);
    }

    @Test
    public void readsPathsAndFilesAgainAfterReset() throws Throwable {
        p.Is("file:///sdcard/a.mp4");
        assertEquals(DataSource.toDataSource("/sdcard/a.mp4"), sh.getDataSource());
        // `vZ` is called between sources so the same player accepts a new one.
        p.vZ();
        p.Is("https://x/a.mp4");
        assertEquals(DataSource.toDataSource("https://x/a.mp4"), sh.getDataSource());
        p.vZ();
        FileDescriptor fd = new FileInputStream(file).getFD();
        p.Is(fd);
        assertEquals(DataSource.toDataSource(fd), sh.getDataSource());
        // After the resets, the prepared event is not forwarded until the listener is registered
        // again.
        sh.invokePreparedListener();
        assertEquals(List.of(), ev);
        p.Is(rec);
        sh.invokePreparedListener();
        assertEquals(List.of("prepared"), ev);
    }

    @Test
    public void releaseRunsOnceAndLeavesTheDisplayAlone() throws Throwable {
        // Counts how often the player asks the holder for its Surface.
        int[] n = {0};
        // A SurfaceHolder whose only working method is `getSurface`, which returns a fresh Surface
        // each call. Every other method returns null.
        SurfaceHolder h = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (o, m, a) -> {
                    if (!m.getName().equals("getSurface")) return null;
                    n[0]++;
                    return new Surface(new SurfaceTexture(0));
                });
        p.Is(h);
        p.Is = false;
        p.Is(h);
        // Together the two holder calls, made with the `Is` flag on and then off, ask for the
        // Surface three times.
        assertEquals(3, n[0]);
        p.Is = true;
        // After `eAq` the holder is ignored, so the count stays at three.
        p.eAq();
        p.Is(h);
        assertEquals(3, n[0]);
        // Released with no listener kept, the error and info calls report false.
        assertFalse(p.Is(1, 0) || p.vDE(1, 0));
        p.Is(rec);
        // A second `eAq` does not drop the newly registered listener, so the same calls now pass
        // through its true result for code 1.
        p.eAq();
        assertTrue(p.Is(1, 0) && p.vDE(1, 0));
        // Any call into the released MediaPlayer would now fail the test, so the zeros must come
        // from the player itself.
        sh.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        assertEquals(0, p.nO());
        assertEquals(0, p.PLq());
    }
}
