/*
 * Tests parental control from the remote. store() writes a PIN and blocked ids through a separate
 * ParentalControl before launch, and start() launches and keeps the activity's parental delegate
 * in panel. key() and type() send remote keys through the activity. Results are read from the
 * panel's views, from its store's preferences, and from the backend log through uploads() and
 * requests(). resync() drives a policy change by posting the activity's sync task. Each key is
 * followed by 100 ms of idle, so focus moves and posted work settle before the next key.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import app.parental.ParentalControl;
import app.sync.ChannelViewHolder;
import app.sync.ParentalControlPanel;
import app.sync.SuccessState;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Parental control. */
public class ParentalTest extends FlexTest {
    /**
     * Set by start(); prefs() and the view checks need start() to have run.
     */
    ParentalControlPanel panel;

    @Test
    public void firstPinIsTypedTwiceThenTheListIsEditedSavedAndUploaded() throws Exception {
        // With no PIN, ids 102 and news-hd are blocked; news-hd matches no listed row, so it is
        // kept through the edit and reappears in the upload, while only 102 shows checked.
        store(null, "102", "news-hd");
        start();
        // Three rights then centre open the PIN prompt from the main screen.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(panel.isPinOverlayVisible());
        type("1234");
        assertEquals("Repetí el PIN", panel.pinTitle.getText().toString());
        type("1235");
        assertEquals("No coincide. Probá de nuevo.", panel.pinError.getText().toString());
        // A repeat that does not match sends the user back to the create step, so 1234 has to be
        // typed twice more.
        assertEquals("Creá tu PIN", panel.pinTitle.getText().toString());
        type("1234");
        type("1234");
        assertTrue(panel.isManageOverlayVisible());
        assertTrue(panel.blockStore.hasPin());
        List<Channel> rows = panel.channelAdapter.channels;
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), rows.stream().map(Channel::getId).toList());
        assertEquals(new HashSet<>(List.of("102")), panel.numericChannels);
        assertTrue(((ChannelViewHolder) panel.channelsRecycler.findViewHolderForAdapterPosition(1)).checkBox.isChecked());
        assertFalse(((ChannelViewHolder) panel.channelsRecycler.findViewHolderForAdapterPosition(0)).checkBox.isChecked());
        // Saving the first PIN uploads it with pinPlain; policy_version 1 marks the accepted
        // upload.
        waitFor("upload of the new PIN", () -> prefs().getInt("policy_version", 0) == 1);
        assertEquals("1234", uploads().getJSONObject(0).getString("pinPlain"));

        // Up then centre checks all five rows, right then centre clears them, and down then centre
        // checks 101 alone.
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(5, panel.numericChannels.size());
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(panel.numericChannels.isEmpty());
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new HashSet<>(List.of("101")), panel.numericChannels);
        // Two rights and centre close the panel and save the list.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(panel.isManageOverlayVisible());
        waitFor("upload of the list", () -> prefs().getInt("policy_version", 0) == 2);
        JSONObject upload = uploads().getJSONObject(1);
        // The unlisted news-hd joins the checked 101, and this upload carries no pinPlain.
        assertEquals(new HashSet<>(List.of("101", "news-hd")), new HashSet<>(toList(upload.getJSONArray("blockedChannelIds"))));
        assertFalse(upload.has("pinPlain"));
        assertEquals("tok-1", SyncTest.lastRequest("/v2/parental").getJSONObject("headers").getString("App-Token"));
        assertEquals(new HashSet<>(List.of("101", "news-hd")), prefs().getStringSet("blocked_channel_ids", null));

        // With a PIN the button asks for it; a refused upload keeps the list but not a new version.
        activity.findViewById(R.id.btnParental).performClick();
        assertEquals("Control parental", panel.pinTitle.getText().toString());
        type("1234");
        assertTrue(panel.isManageOverlayVisible());
        // The next /v2/parental answers 500, so this edit is sent as the third request and
        // refused.
        backend.failNext("/v2/parental", 500);
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("refused upload", () -> requests("/v2/parental") == 3);
        idle(300);
        // After the refusal the version stays 2, yet the list saved on the device is still changed
        // to news-hd alone.
        assertEquals(2, prefs().getInt("policy_version", 0));
        assertEquals(new HashSet<>(List.of("news-hd")), prefs().getStringSet("blocked_channel_ids", null));
    }

    @Test
    public void blockedChannelNeedsItsPinAndTooManyWrongOnesLockThePrompt() throws Exception {
        // PIN 1234 with 102 and 103 blocked; channel up lands on a blocked channel, so the banner
        // shows and playback stays off.
        store("1234", "102", "103");
        start();
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(View.VISIBLE, panel.blockedBanner.getVisibility());
        assertEquals("Canal bloqueado — Deportes Plus", panel.blockedTitle.getText().toString());
        assertFalse(activity.playbackActive);
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Deportes Plus", panel.pinSubtitle.getText().toString());
        type("1111");
        // A wrong PIN reports the tries left, 4 after one failure.
        assertEquals("PIN incorrecto (4 intentos)", panel.pinError.getText().toString());
        type("1234");
        assertFalse(panel.isPinOverlayVisible());
        assertEquals(View.GONE, panel.blockedBanner.getVisibility());
        waitFor("playback", () -> activity.playbackActive);

        key(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Cine Clásico", panel.pinSubtitle.getText().toString());
        // Five wrong PINs in a row lock the prompt, and even the right PIN is then refused with
        // the same lockout message.
        for (int i = 0; i < 5; i++) type("9999");
        assertEquals("Demasiados intentos. Esperá 6 min.", panel.pinError.getText().toString());
        type("1234");
        assertTrue(panel.pinError.getText().toString().startsWith("Demasiados intentos"));
        assertTrue(panel.hasSelectedChannel());
        // Centre dismisses the locked prompt, and channel down leaves the blocked channel, so
        // playback comes back.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(panel.isPinOverlayVisible());
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertFalse(panel.hasSelectedChannel());
        waitFor("playback", () -> activity.playbackActive);
    }

    @Test
    public void sessionToggleSuspendsAndRestoresTheLocks() {
        store("1234", "103");
        // last_channel 2 makes start open a channel that is blocked, as the assertion after
        // start() shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("flex_prefs", 0).edit().putInt("last_channel", 2).commit();
        start();
        assertTrue(panel.hasSelectedChannel());
        activity.findViewById(R.id.btnParental).performClick();
        type("1234");
        // In the manage panel this reaches the session toggle and presses it, which lifts the
        // locks and starts playback.
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(panel.hasSelectedChannel());
        waitFor("playback", () -> activity.playbackActive);
        assertEquals("Bloquear", panel.btnSessionGlobalToggle.getText().toString());
        // Pressing the toggle again restores the locks, stops playback and flips the label back.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(panel.hasSelectedChannel());
        assertFalse(activity.playbackActive);
        assertEquals("Desbloquear", panel.btnSessionGlobalToggle.getText().toString());
    }

    @Test
    public void backendPolicyReplacesOrMergesTheListAndPin() throws Exception {
        // The sync reply carries policy 7, which sets PIN 4321 and blocks 101 only; it replaces
        // the 102 stored before launch.
        backend.data("{\"parental\":{\"policyVersion\":7,\"pinAction\":\"set\",\"pinPlain\":\"4321\",\"blockedChannelIds\":[\"101\"]}}");
        store(null, "102");
        start();
        assertTrue(panel.hasSelectedChannel());
        assertEquals(new HashSet<>(List.of("101")), prefs().getStringSet("blocked_channel_ids", null));
        assertTrue(panel.blockStore.checkPin("4321") instanceof SuccessState);

        // Version 8 in merge mode adds 103 to the list and clears the PIN.
        resync("{\"policyVersion\":8,\"pinAction\":\"clear\",\"blockMode\":\"merge\",\"blockedChannelIds\":[\"103\"]}");
        assertEquals(new HashSet<>(List.of("101", "103")), prefs().getStringSet("blocked_channel_ids", null));
        assertFalse(panel.blockStore.hasPin());
        // Version 9 with no mode replaces the whole list.
        resync("{\"policyVersion\":9,\"blockedChannelIds\":[\"104\"]}");
        assertEquals(new HashSet<>(List.of("104")), prefs().getStringSet("blocked_channel_ids", null));
        assertFalse(panel.hasSelectedChannel());
        waitFor("playback", () -> activity.playbackActive);
        // A second version 9 is ignored, because the version did not rise.
        resync("{\"policyVersion\":9,\"blockedChannelIds\":[\"105\"]}");
        assertEquals(new HashSet<>(List.of("104")), prefs().getStringSet("blocked_channel_ids", null));
        assertEquals(9, prefs().getInt("policy_version", 0));
    }

    void store(String pin, String... blocked) {
        // Writes before launch, so the activity finds the PIN and list already stored; a null pin
        // writes only the list.
        ParentalControl store = new ParentalControl(RuntimeEnvironment.getApplication(), 4);
        if (pin != null) store.setPin(pin);
        store.saveBlockedChannels(new HashSet<>(Arrays.asList(blocked)));
    }

    void start() {
        backend.data("{\"updateAvailable\":false}");
        launch();
        panel = activity.parentalDelegate;
        // Half a second of idle lets work posted during launch settle.
        idle(500);
    }

    void resync(String policy) {
        // Counting reSync requests first makes the wait below end on this resync, not an earlier
        // one.
        int before = requests("/v2/reSync");
        backend.queueResync("{\"parental\":" + policy + "}");
        activity.syncHandler.post(activity.syncTask);
        waitFor("reSync", () -> requests("/v2/reSync") > before);
        // The extra 500 ms lets the response be applied before the test reads it.
        idle(500);
    }

    SharedPreferences prefs() { return (SharedPreferences) panel.blockStore.prefs; }

    static JSONArray log(String key) {
        // Parses the whole backend log on each call; the checked JSON error is rethrown unchecked,
        // so waitFor lambdas can call this.
        try { return new JSONObject(backend.log()).getJSONArray(key); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static JSONArray uploads() { return log("uploads"); }

    static int requests(String path) {
        JSONArray all = log("requests");
        int n = 0;
        // A prefix match counts paths that carry a query string as well.
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optString("path").startsWith(path)) n++;
        return n;
    }

    static List<String> toList(JSONArray a) {
        List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    /**
     * Each digit maps to its key code by its offset from KEYCODE_0: '3' gives KEYCODE_3.
     */
    void type(String pin) { for (char c : pin.toCharArray()) key(KeyEvent.KEYCODE_0 + c - '0'); }

    /** Remote keys as the device delivers them: to the focused view, then to the activity. */
    void key(int... codes) {
        for (int code : codes) {
            // Down and up both go to the activity, which passes them on to the focused view.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle(100);
        }
    }
}
