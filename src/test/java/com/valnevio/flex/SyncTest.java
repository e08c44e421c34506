package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 1: start and sync. */
public class SyncTest extends FlexTest {
    @Test
    public void startSyncsAndOpensTheLastChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("flex_prefs", 0).edit().putInt("last_channel", 2).putInt("previous_channel", 0).commit();
        launch();
        JSONObject sync = lastRequest("/v2/sync");
        assertEquals("POST", sync.getString("method"));
        JSONObject body = new JSONObject(sync.getString("body"));
        assertEquals(activity.deviceId, body.getString("idEquipo"));
        assertEquals("FLX2-" + activity.deviceId, sync.getJSONObject("headers").getString("User-Agent"));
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
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("sync error", () -> activity.syncError.getVisibility() == View.VISIBLE);
        assertEquals("Error al sincronizar: HTTP 503", activity.syncError.getText().toString());
        idle(300);
        assertFalse(activity.mainLayoutShown);
        assertEquals(null, activity.player);
    }

    static JSONObject lastRequest(String path) throws Exception {
        JSONArray requests = new JSONObject(backend.log()).getJSONArray("requests");
        for (int i = requests.length() - 1; i >= 0; i--) {
            JSONObject r = requests.getJSONObject(i);
            if (r.getString("path").startsWith(path)) return r;
        }
        throw new AssertionError("no request to " + path);
    }
}
