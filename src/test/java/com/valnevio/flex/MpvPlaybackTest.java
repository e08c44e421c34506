/*
 * Checks playback through MpvPlayer. Some tests feed the backend a sync with an mpv section,
 * launch the activity, and read back the options the player set through MPVLib properties. Others
 * build MpvPlayer directly from a SyncResponse to test the defaults and the stall reload with no
 * activity at all. ValidSurfaceView gives every SurfaceView a surface the player can use, and
 * Launch installs it too.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.player.MpvPlayer;
import dev.jdtech.mpv.MPVLib;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Watching with mpv (the MPVLib stand-in plays on a clock and reports its events). */
@Config(shadows = MpvPlaybackTest.ValidSurfaceView.class)
public class MpvPlaybackTest extends FlexTest {
    /**
     * Robolectric's holder has no surface; a device's has a valid one once the view is laid out. An
     * ImageReader's surface is valid under both graphics modes (Launch runs NATIVE).
     */
    @Implements(SurfaceView.class)
    public static class ValidSurfaceView extends ShadowSurfaceView {
        /**
         * One 1280×720 RGBA ImageReader surface with up to two buffers is made per shadowed view;
         * every getHolder() call wraps this same surface in a new holder.
         */
        final Surface surface = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2).getSurface();

        @Implementation
        protected SurfaceHolder getHolder() {
            return new FakeSurfaceHolder() {
                @Override public Surface getSurface() { return surface; }
                // The frame matches the reader's size, so sizes worked out from the holder agree
                // with the surface.
                @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 1280, 720); }
            };
        }
    }

    MpvPlayer launchMpv(String mpv) {
        // The given mpv JSON is spliced raw into the backend data with player set to mpv, so the
        // cast below holds only if the activity chose MpvPlayer.
        backend.data("{\"player\":\"mpv\",\"mpv\":" + mpv + "}");
        launch();
        MpvPlayer player = (MpvPlayer) activity.player;
        // The helper returns only once the player reports the file loaded and the activity also
        // reports playing.
        waitFor("file loaded", () -> player.fileLoaded && activity.isPlaying);
        return player;
    }

    @Test
    public void playsThroughMpvWithTheSyncedOptions() throws Exception {
        // Reads the mpv section from the same sample file, so the assertions below follow that
        // file's values.
        String mpv = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of("stubs/backend/sample-data.json"))))
                .getJSONObject("mpv").toString();
        launchMpv(mpv);
        assertEquals("https://ott.streamhub.example/media/tone.wav", MPVLib.getPropertyString("path"));
        assertEquals("mediacodec-copy", MPVLib.getPropertyString("hwdec"));
        assertEquals("fflags=+nobuffer", MPVLib.getPropertyString("demuxer-lavf-o"));
        String headers = MPVLib.getPropertyString("http-header-fields");
        assertTrue(headers, headers.contains("Referer: https://ott.streamhub.example/,"));
        assertTrue(headers, headers.contains("User-Agent: FLX2-" + activity.deviceId + ","));
        activity.togglePlayPause();
        waitFor("pause reported", () -> !activity.isPlaying);
        activity.togglePlayPause();
        waitFor("resume reported", () -> activity.isPlaying);
        MPVLib.setPropertyString("pause", "yes"); // mpv holds still while play is wanted: a stall
        // The stall must first be noticed, and then one watchdog restart must bring playback back;
        // restartCount == 1 shows that a single restart was enough.
        waitFor("stall noticed", () -> activity.stallStartedAt > 0);
        waitFor("watchdog restart", () -> activity.restartCount == 1 && activity.isPlaying);
    }

    @Test
    public void withoutAnMpvSectionTheTransportDefaultsApply() throws Exception {
        JSONObject root = new JSONObject("{\"date\":\"d\",\"lastVersion\":\"2\",\"splashScreen\":\"\",\"sleepSeconds\":\"0\","
                + "\"player\":\"mpv\",\"exo\":{\"transport\":\"hls\"}}");
        MpvPlayer player = new MpvPlayer(RuntimeEnvironment.getApplication());
        // setSyncData alone sets the mpv properties; the exo transport of hls brings the values
        // asserted below, with no mpv section present.
        player.setSyncData(com.bumptech.glide.d_2.V(root, new java.util.ArrayList<>()), "dev-1");
        assertEquals("20", MPVLib.getPropertyString("cache-secs"));
        assertEquals("newest", MPVLib.getPropertyString("hls-playlist-initiation"));
        assertEquals("yes", MPVLib.getPropertyString("keep-open"));
        player.release();
    }

    @Test
    public void aStallCheckWhoseReloadFailedIsArmedAgain() throws Exception {
        JSONObject root = new JSONObject("{\"date\":\"d\",\"lastVersion\":\"2\",\"splashScreen\":\"\",\"sleepSeconds\":\"0\",\"player\":\"mpv\"}");
        MpvPlayer player = new MpvPlayer(RuntimeEnvironment.getApplication());
        player.setSyncData(com.bumptech.glide.d_2.V(root, new java.util.ArrayList<>()), "dev-1");
        player.getSurfaceView().getHolder().getSurface().release(); // no surface: the stream does not load
        player.play(null, "https://ott.streamhub.example/media/tone.wav");
        idle(7500); // armed at 2 s, the check fired at 7 s and its reload failed
        long first = player.getLastReloadTime();
        assertTrue(first > 0 && !player.fileLoaded);
        // Arming the watch again after a failed reload must lead to a further reload within 5.5 s,
        // seen as a later reload time.
        player.startStallWatch();
        idle(5500);
        assertTrue(player.getLastReloadTime() > first);
        player.release();
    }

    @Test
    public void endOfFileReloads() throws Exception {
        // keepOpen yes with the end option at 2 s makes the stream end soon. The test then waits
        // for the ended state and for a reload that clears it and plays again.
        MpvPlayer player = launchMpv("{\"keepOpen\":\"yes\",\"options\":{\"end\":\"2\"}}");
        waitFor("end of file", () -> player.ended && !activity.isPlaying);
        waitFor("reloaded", () -> !player.ended && activity.isPlaying);
    }
}
