/*
 * Covers the start-up sync and the parsing of its reply. The launch tests read what the activity
 * sent from the backend log through lastRequest, then compare it with the activity's fields and
 * preferences. The parse tests build a SyncResponse from a minimal JSON root plus extra fields and
 * check defaults, trimming, flag parsing and range limits. lastRequest is also used by
 * ParentalTest.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import app.parental.ParentalControl;
import app.sync.SuccessState;
import app.sync.SyncResponse;
import com.bumptech.glide.d_2;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Start and sync. */
public class SyncTest extends FlexTest {
    @Test
    public void startSyncsAndOpensTheLastChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored indexes make start open channel index 2 and remember index 0 as the previous
        // channel.
        app.getSharedPreferences("flex_prefs", 0).edit().putInt("last_channel", 2).putInt("previous_channel", 0).commit();
        launch();
        JSONObject sync = lastRequest("/v2/sync");
        assertEquals("POST", sync.getString("method"));
        // A current version sends a POST whose JSON body names the device as idEquipo.
        JSONObject body = new JSONObject(sync.getString("body"));
        assertEquals(activity.deviceId, body.getString("idEquipo"));
        assertEquals("FLX2-" + activity.deviceId, sync.getJSONObject("headers").getString("User-Agent"));
        // The token the backend issued for this device id must be the one stored as service_token.
        String token = new JSONObject(backend.log()).getJSONObject("devices").getString(activity.deviceId);
        assertEquals(token, activity.identityPrefs.getString("service_token", null));
        assertEquals(6, activity.channels.size());
        assertEquals("tok-1", activity.appToken);
        assertTrue(activity.prefs.getBoolean("auto_start_enabled", false));
        assertEquals(2, activity.currentChannelIndex);
        assertEquals(0, activity.previousChannelIndex);
        assertEquals("Cine Clásico", activity.channelNameText.getText().toString());
        assertEquals("exo", activity.syncResponse.player);
    }

    @Test
    public void legacyVersionSendsABareGet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting versionName to 1.9 in the shadow package info before launch turns the sync into
        // a GET with vn=1.9 in the path.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.9";
        launch();
        JSONObject sync = lastRequest("/v2/sync");
        assertEquals("GET", sync.getString("method"));
        assertTrue(sync.getString("path").contains("vn=1.9"));
        assertEquals(6, activity.channels.size());
    }

    @Test
    public void failedSyncShowsTheReasonAndNothingStarts() throws Exception {
        backend.failNext("/v2/sync", 503);
        // The activity is built here instead of through launch(), and the test waits only until
        // the error text shows.
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("sync error", () -> activity.syncError.getVisibility() == View.VISIBLE);
        assertEquals("Error al sincronizar: HTTP 503", activity.syncError.getText().toString());
        // After 300 ms more, the main layout has still not shown and no player exists.
        idle(300);
        assertFalse(activity.mainLayoutShown);
        assertEquals(null, activity.player);
    }

    @Test
    public void identityAssignedByTheServerIsStoredAndUsedAndItsPolicyApplied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty stored id makes the server assign one, FX-1, which is saved with state active
        // and sent in the guide request's User-Agent.
        app.getSharedPreferences("device_identity", 0).edit().putString("id_equipo", "").commit();
        backend.data("{\"parental\":{\"enabled\":true,\"policyVersion\":3,\"pinAction\":\"set\",\"pinPlain\":\"4321\","
                + "\"blockedChannelIds\":[\"102\"],\"blockMode\":\"replace\"}}");
        launch();
        assertEquals("FX-1", activity.deviceId);
        assertEquals("FX-1", activity.identityPrefs.getString("id_equipo", null));
        assertEquals("active", activity.identityPrefs.getString("id_state", null));
        waitFor("guide request", () -> backend.log().contains("/v2/epg"));
        assertEquals("FLX2-FX-1", lastRequest("/v2/epg").getJSONObject("headers").getString("User-Agent"));
        // A fresh ParentalControl reads the stored state, showing that the reply's policy was
        // applied: 102 blocked and PIN 4321.
        ParentalControl store = new ParentalControl(app, 4);
        assertTrue(store.isChannelBlocked("102"));
        assertFalse(store.isChannelBlocked("101"));
        assertTrue(store.checkPin("4321") instanceof SuccessState);
    }

    static SyncResponse parse(String extra) throws Exception {
        // The minimal root every case shares; extra is appended raw, so it must begin with a
        // comma.
        JSONObject root = new JSONObject("{\"date\":\"d\",\"lastVersion\":\"2.5\",\"splashScreen\":\"\",\"sleepSeconds\":\"60\"" + extra + "}");
        return d_2.V(root, new ArrayList<>());
    }

    @Test
    public void syncConfigDefaultsTrimmingFlagsAndBounds() throws Exception {
        // An empty extra shows the defaults: the exo player, mpegts transport, no mpv or update
        // section, a resync every 90 s and autoBar on.
        SyncResponse bare = parse("");
        assertEquals("exo", bare.player);
        assertEquals("100", bare.exo.minBufferMs);
        assertEquals("mpegts", bare.exo.transport);
        assertEquals("9000", bare.exo.startupBufferingTimeoutMs);
        assertTrue(bare.exo.decoderFallback);
        assertFalse(bare.exo.stallRecover);
        assertNull(bare.mpv);
        assertNull(bare.update);
        assertFalse(bare.updateAvailable);
        assertTrue(bare.autoBar);
        assertEquals(90, bare.reSyncTimeSeconds);
        assertEquals("0", bare.autoStart);

        // Values are trimmed and lowercased, so " MPV " gives mpv and " TRUE " gives true; blank
        // strings fall back to defaults, such as 5000 and fast, and a blank header is dropped.
        SyncResponse given = parse(",\"player\":\" MPV \",\"ConnectTimeoutMs\":\"7000\",\"reSyncTime\":5,\"autoBar\":0,"
                + "\"updateAvailable\":\"1\",\"exo\":{\"stallRecover\":\" TRUE \",\"stallRecoverAfterMs\":\" \",\"transport\":\"hls\"},"
                + "\"mpv\":{\"hwdec\":\" no \",\"profile\":\"  \",\"httpHeaders\":{\"Referer\":\" r \",\"X-Blank\":\" \"}}");
        assertEquals("mpv", given.player);
        assertEquals("7000", given.exo.connectTimeoutMs);
        assertTrue(given.exo.stallRecover);
        assertEquals("5000", given.exo.stallRecoverAfterMs);
        // reSyncTime is held to 10..600: 5 gives 10, " 900 " gives 600, and "soon" falls back to
        // 90. updateAvailable accepts "1" but not "yes".
        assertEquals(10, given.reSyncTimeSeconds);
        assertFalse(given.autoBar);
        assertTrue(given.updateAvailable);
        assertEquals("no", given.mpv.hwdec);
        assertEquals("fast", given.mpv.profile);
        assertEquals("20", given.mpv.cacheSecs); // the hls defaults
        assertEquals(java.util.Map.of("Referer", "r"), given.mpv.httpHeaders);
        assertFalse(parse(",\"updateAvailable\":\"yes\"").updateAvailable);
        assertEquals(600, parse(",\"reSyncTime\":\" 900 \"").reSyncTimeSeconds);
        assertEquals(90, parse(",\"reSyncTime\":\"soon\"").reSyncTimeSeconds);
    }

    @Test
    public void updateMandatoryPrecedence() throws Exception {
        // mandatory inside the update section beats the root flag, and the url is trimmed.
        SyncResponse sectionWins = parse(",\"mandatory\":true,\"update\":{\"url\":\" u \",\"mandatory\":false}");
        assertFalse(sectionWins.updateMandatory);
        assertEquals("u", sectionWins.update.url);
        // With no section, root mandatory 1 beats updateMandatory false and still creates an
        // update section; updateMandatory "true" alone also counts.
        SyncResponse rootOnly = parse(",\"mandatory\":1,\"updateMandatory\":false");
        assertTrue(rootOnly.updateMandatory);
        assertTrue(rootOnly.update.mandatory); // a mandatory update without a url still prompts
        assertTrue(parse(",\"updateMandatory\":\"true\"").updateMandatory);
    }

    static JSONObject lastRequest(String path) throws Exception {
        JSONArray requests = new JSONObject(backend.log()).getJSONArray("requests");
        // Searches from the newest entry back, so the latest matching request is returned; if none
        // matches, the AssertionError names the path.
        for (int i = requests.length() - 1; i >= 0; i--) {
            JSONObject r = requests.getJSONObject(i);
            if (r.getString("path").startsWith(path)) return r;
        }
        throw new AssertionError("no request to " + path);
    }
}
