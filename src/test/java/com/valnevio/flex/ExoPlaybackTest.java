/*
 * Plays channels through the real player against the backend's media endpoints and checks both
 * what the app requested and what it shows. Tests change channel URLs and call switchToChannel
 * directly, then read the backend's request log through playerRequest. The Accept-Encoding header
 * tells the player's fetches apart from probe fetches. A ServerSocket opened per test by silentUrl
 * and closed after each accepts connections but never answers, for testing the buffering watchdog
 * and the dropping of a probe for a channel already left. Tests that need the offline check to run
 * within a wait shorten streamCheckInterval to 500 ms.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.player.PlayerController;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Watching a channel with ExoPlayer. */
public class ExoPlaybackTest extends FlexTest {
    /**
     * Prefix of resolved media URLs; currentUrl and resolvedUrls hold full URLs under it.
     */
    static final String MEDIA = "https://ott.streamhub.example/media/";
    /** A stream server that takes connections and never answers (its backlog is never accepted). */
    ServerSocket silent;

    @After
    public void closeSilent() throws Exception {
        // Only tests that called silentUrl have a socket to close.
        if (silent != null) silent.close();
    }

    String silentUrl() throws Exception {
        // Port 0 takes any free port on localhost with a backlog of 50; accept is never called, so
        // connections are made by the system but no byte is ever sent back.
        silent = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        return "http://localhost:" + silent.getLocalPort() + "/live.ts";
    }

    @Test
    public void playsTheChannelAndShowsItsInfo() throws Exception {
        launch();
        PlayerController player = (PlayerController) activity.player;
        waitFor("playback start", player::getStarted);
        JSONObject media = playerRequest("/media/tone.wav");
        // The player's User-Agent is FLX2- followed by the device id.
        assertEquals("FLX2-" + activity.deviceId, media.getJSONObject("headers").getString("User-Agent"));
        assertEquals("1", activity.infoNumber.getText().toString());
        assertEquals("Canal Uno", activity.channelNameText.getText().toString());
        waitFor("now and next", () -> activity.infoNext.getText().length() > 0);
        EPGProgram now = activity.parentalControl.getCurrentProgram("101");
        // The now line ends with the title of the program on air for channel id 101, taken from
        // the downloaded guide.
        assertTrue(activity.infoNow.getText().toString().endsWith(now.getTitle()));
        waitFor("logo", () -> activity.channelLogo.getDrawable() != null);
    }

    @Test
    public void probeFollowsRedirectsAndDropsTheResultOfAChannelLeft() throws Exception {
        launch();
        String slow = silentUrl();
        activity.channels.get(1).setUrl(slow);
        // Leaving channel 1 at once while its probe still hangs on the silent socket, then
        // switching to channel 2.
        activity.switchToChannel(1, true, false);
        activity.switchToChannel(2, true, false);
        waitFor("channel 103 playing", () -> (MEDIA + "tone.wav").equals(activity.currentUrl));
        // After 2.5 s more the late probe has neither switched the channel back nor stored a
        // resolved URL for the slow stream.
        idle(2500);
        assertEquals(MEDIA + "tone.wav", activity.currentUrl);
        assertFalse(activity.resolvedUrls.containsKey(slow));
        // Channel 2's redirect URL was followed, and its final target is stored against the
        // original URL.
        assertEquals(MEDIA + "tone.wav", activity.resolvedUrls.get(MEDIA + "redirect/tone.wav"));
    }

    @Test
    public void pictureChannelShowsInTheImageViewsAndIsRefreshed() throws Exception {
        launch();
        activity.switchToChannel(3, true, false);
        // A picture channel shows in image slot 1 first.
        waitFor("picture", () -> activity.visibleImageSlot == 1);
        assertEquals(View.VISIBLE, activity.pngView1.getVisibility());
        remote("show_list");
        // The channel list has a higher z than the picture view, so it is drawn on top of it.
        assertTrue(activity.channelListContainer.getZ() > activity.pngView1.getZ()); // drawn above the picture
        remote("back");
        // A picture channel leaves currentUrl null and the player stopped.
        assertNull(activity.currentUrl);
        assertFalse(activity.player.isPlaying());
        // The refresh loads the picture into the other view, slot 2, then hides the first.
        waitFor("refreshed picture", () -> activity.visibleImageSlot == 2);
        idle(500);
        assertEquals(View.VISIBLE, activity.pngView2.getVisibility());
        assertEquals(View.GONE, activity.pngView1.getVisibility());
    }

    @Test
    public void watchdogRestartsAStreamBufferingTooLong() throws Exception {
        // A 60 s read timeout cannot fire within waitFor's 15 s limit, so the restart can only
        // come from the 5 s startup-buffering watchdog; stall recovery is switched off.
        backend.data("{\"exo\":{\"stallRecover\":false,\"readTimeoutMs\":\"60000\",\"startupBufferingTimeoutMs\":\"5000\"}}");
        launch();
        activity.channels.get(0).setUrl(silentUrl());
        activity.switchToChannel(0, false, true);
        waitFor("restart", () -> activity.restartCount > 0);
        // After the restart the stream is probed and loaded again, which puts the player back into
        // BUFFERING.
        waitFor("stream probed and loaded again", () -> activity.player.getPlaybackState() == app.player.PlayerState.BUFFERING);
    }

    @Test
    public void streamCheckReturnsToTheChannelOnlyWhenItServesVideo() throws Exception {
        launch();
        waitFor("playback start", ((PlayerController) activity.player)::getStarted);
        activity.streamCheckInterval = 500;
        activity.showOffline(); // what restartPlayback does after the fourth restart
        // Two seconds give the 500 ms stream check several runs; it finds the channel still
        // audio-only and keeps the offline picture.
        idle(2000);
        assertTrue(activity.secondaryPlayerActive); // audio/wav is not a video stream
        assertEquals(View.VISIBLE, activity.pngView1.getVisibility());
        activity.channels.get(0).setUrl(MEDIA + "silence.ts");
        // Once the URL serves a video stream, the next check leaves the offline picture and the
        // player asks for the new URL.
        idle(3000);
        assertFalse(activity.secondaryPlayerActive);
        waitFor("player request", () -> hasPlayerRequest("/media/silence.ts"));
    }

    @Test
    public void aStreamThatFailsGivesWayToTheOfflinePictureUntilItIsServedAgain() throws Exception {
        launch();
        activity.streamCheckInterval = 500;
        activity.channels.get(1).setUrl(MEDIA + "missing.ts");
        activity.switchToChannel(1, true, false);
        // The missing stream fails and is restarted at least twice before the offline picture
        // takes over.
        waitFor("restarts", () -> activity.restartCount >= 2);
        waitFor("offline picture", () -> activity.secondaryPlayerActive);
        assertEquals(View.VISIBLE, activity.pngView1.getVisibility());
        idle(1500);
        assertTrue(activity.secondaryPlayerActive); // still gone
        // Maps missing.ts to silence.ts on the backend, so the same URL is now served and the
        // stream check brings the channel back.
        backend.data("{\"media\":{\"missing.ts\":\"silence.ts\"}}");
        waitFor("channel back", () -> !activity.secondaryPlayerActive);
        waitFor("playing again", ((PlayerController) activity.player)::getStarted);
    }

    @Test
    public void hlsTransportPlaysThePlaylistChannelFromTheStart() throws Exception {
        backend.data("{\"exo\":{\"transport\":\"hls\"}}");
        // Writes last_channel 5 into flex_prefs before launch, so the app starts on channel 5, the
        // playlist channel.
        RuntimeEnvironment.getApplication().getSharedPreferences("flex_prefs", 0).edit().putInt("last_channel", 5).commit();
        launch();
        // Requesting segment 0.mp4 shows that playback began at the start of the playlist.
        waitFor("HLS segments playing", () -> activity.player.isPlaying() && hasPlayerRequest("/media/hls/0.mp4"));
        assertNull(activity.activityCheckDialog);
    }

    static boolean hasPlayerRequest(String path) {
        // Turns the assertion failure (or a JSON error) into false so waitFor can poll it.
        try { return playerRequest(path) != null; } catch (Throwable e) { return false; }
    }

    /** The media request of the player (its data source asks for an uncompressed answer; the probe does not). */
    static JSONObject playerRequest(String path) throws Exception {
        JSONArray requests = new JSONObject(backend.log()).getJSONArray("requests");
        // Scans from the newest entry, so the latest matching request wins; the path matches as a
        // prefix.
        for (int i = requests.length() - 1; i >= 0; i--) {
            JSONObject r = requests.getJSONObject(i);
            if (r.getString("path").startsWith(path) && "identity".equals(r.getJSONObject("headers").optString("Accept-Encoding"))) return r;
        }
        throw new AssertionError("the player asked nothing of " + path + ": " + requests);
    }
}
