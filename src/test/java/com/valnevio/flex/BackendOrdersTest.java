/*
 * Tests the periodic reSync poll by queuing JSON answers on the test backend and reading the
 * backend's request log. The tests cover the message overlay and its duration, and the restart
 * order, which last_reboot_at holds back after a recent reboot. They also check that a new app
 * token or a reSync flag reruns the sync, that a parental policy is applied, and that a non-200
 * answer is ignored entirely. poll forces a run without waiting for the interval. count and
 * lastResync look through the log that requests parses.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Backend orders polled from /v2/reSync. */
public class BackendOrdersTest extends FlexTest {
    @Test
    public void pollsOnItsIntervalAndShowsTheMessageForItsDuration() throws Exception {
        // A reSyncTime of 10 with the 9 s bound checked below shows that the interval is in
        // seconds.
        backend.data("{\"reSyncTime\":10,\"updateAvailable\":false}");
        launch();
        long start = System.currentTimeMillis();
        backend.queueResync("{\"message\":\"Mantenimiento a las 3\",\"messageDisplayDuration\":2}");
        waitFor("first poll", () -> count("/v2/reSync") == 1);
        assertTrue(System.currentTimeMillis() - start > 9_000);
        waitFor("message", () -> activity.messageOverlay.getVisibility() == View.VISIBLE);
        assertEquals("Mantenimiento a las 3", activity.messageText.getText().toString());
        // The poll sends the app token in its App-Token header.
        assertEquals("tok-1", lastResync().getJSONObject("headers").getString("App-Token"));
        idle(1_300);
        // messageDisplayDuration is in seconds: the overlay is still visible 1.3 s into its 2 s
        // display.
        assertEquals(View.VISIBLE, activity.messageOverlay.getVisibility());
        waitFor("message hidden", () -> activity.messageOverlay.getVisibility() == View.GONE);
        // A poll with no queued order leaves the overlay hidden.
        poll();
        assertEquals(View.GONE, activity.messageOverlay.getVisibility());
    }

    @Test
    public void rebootRestartsTheAppUnlessOneJustHappened() throws Exception {
        launch();
        // A reboot 60 s ago blocks the restart order, but the message in the same answer is still
        // shown.
        activity.prefs.edit().putLong("last_reboot_at", System.currentTimeMillis() - 60_000).commit();
        backend.queueResync("{\"reboot\":1,\"message\":\"Hola\"}");
        poll();
        waitFor("message", () -> activity.messageOverlay.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A reboot 660 s ago lets the order proceed, and reboot is accepted here as the string "1"
        // as well as the number 1.
        activity.prefs.edit().putLong("last_reboot_at", System.currentTimeMillis() - 660_000).commit();
        backend.queueResync("{\"reboot\":\"1\",\"message\":\"Otra\"}");
        poll();
        waitFor("restart", () -> activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The restart stamps last_reboot_at with the current time, which arms the guard again.
        assertTrue(System.currentTimeMillis() - activity.prefs.getLong("last_reboot_at", 0) < 10_000);
        // The text stays "Hola": the restarting answer's "Otra" is not put into the overlay.
        assertEquals("Hola", activity.messageText.getText().toString());
    }

    @Test
    public void newAppTokenAndResyncRunTheSyncAgain() throws Exception {
        launch();
        backend.queueResync("{\"appToken\":\"tok-1\"}");
        poll();
        // tok-1 is the token the poll already sends, so it starts no new sync and the count stays
        // at the launch sync.
        assertEquals(1, count("/v2/sync"));
        backend.queueResync("{\"appToken\":\"tok-2\"}");
        poll();
        // Only a different token, tok-2, reruns the sync; mainLayoutShown marks that run as
        // finished.
        waitFor("foreground sync", () -> count("/v2/sync") == 2 && activity.mainLayoutShown);
        // reSync:1 reruns the sync without any token change.
        backend.queueResync("{\"reSync\":1}");
        poll();
        waitFor("sync again", () -> count("/v2/sync") == 3 && activity.mainLayoutShown);
    }

    @Test
    public void parentalOrderAppliesThePolicyAndANon200ChangesNothing() throws Exception {
        launch();
        // With a 500 the whole body is dropped: no message, no extra sync and no block from the
        // parental order.
        backend.failNext("/v2/reSync", 500);
        backend.queueResync("{\"message\":\"X\",\"reSync\":1,\"parental\":{\"enabled\":true,\"policyVersion\":4,"
                + "\"pinAction\":\"set\",\"pinPlain\":\"1234\",\"blockedChannelIds\":[\"101\"],\"blockMode\":\"replace\"}}");
        poll();
        assertEquals(500, lastResync().getInt("status"));
        assertEquals(View.GONE, activity.messageOverlay.getVisibility());
        assertEquals(1, count("/v2/sync"));
        assertFalse(activity.parentalDelegate.blockStore.isChannelBlocked("101"));

        backend.reset();
        backend.queueResync("{\"parental\":{\"enabled\":true,\"policyVersion\":4,\"pinAction\":\"set\",\"pinPlain\":\"1234\","
                + "\"blockedChannelIds\":[\"101\"],\"blockMode\":\"replace\"}}");
        poll();
        // A selected channel on the parental delegate is the signal that the policy has been
        // applied.
        waitFor("blocked banner", () -> activity.parentalDelegate.hasSelectedChannel());
        assertTrue(activity.parentalDelegate.blockStore.isChannelBlocked("101"));
        // pinAction "set" with pinPlain stores a PIN along with the replace-mode block list.
        assertTrue(activity.parentalDelegate.blockStore.hasPin());
    }

    /** Runs the reSync poll now and waits for its request and the main looper. */
    void poll() throws Exception {
        // The count is taken first, so the wait below detects this poll's request even when
        // earlier polls are already logged.
        int before = count("/v2/reSync");
        // Posting syncTask on syncHandler runs the poll at once instead of after reSyncTime.
        activity.syncHandler.post(activity.syncTask);
        waitFor("reSync poll", () -> count("/v2/reSync") > before);
        // The idle period lets the main looper handle the answer before callers assert on it.
        idle(500);
    }

    static int count(String path) {
        JSONArray requests = requests();
        int n = 0;
        // The prefix match also counts paths that carry a query string.
        for (int i = 0; i < requests.length(); i++) if (requests.optJSONObject(i).optString("path").startsWith(path)) n++;
        return n;
    }

    static JSONObject lastResync() {
        JSONArray requests = requests();
        // The search runs from the end, so it finds the newest reSync request.
        for (int i = requests.length() - 1; i >= 0; i--)
            if (requests.optJSONObject(i).optString("path").startsWith("/v2/reSync")) return requests.optJSONObject(i);
        // The error fails the calling test when no reSync was logged.
        throw new AssertionError("no reSync request");
    }

    static JSONArray requests() {
        try {
            // The log is JSON text whose "requests" array holds one object per request, with path,
            // headers and status.
            return new JSONObject(backend.log()).getJSONArray("requests");
        } catch (Exception e) {
            // Checked JSON exceptions are wrapped so the helpers can be called inside waitFor
            // lambdas.
            throw new RuntimeException(e);
        }
    }
}
