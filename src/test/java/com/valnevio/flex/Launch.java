/*
 * Drives MainActivity as a scripted run rather than a check. run() starts the backend from a data
 * file and builds the activity, then loops over the steps: apply sends each step, run(ms) pumps
 * the main looper, follow() handles started intents and a finishing activity, and report logs a
 * line with a PNG from screenshot. The fields controller, activity and backend are shared by every
 * method. follow() replaces the first two together, so each later step and report reads the live
 * instance. topDialog is the one rule for which window gets keys, is drawn on top and is named by
 * screen().
 */
package com.valnevio.flex;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import backend.Backend;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The start of the program (not a test): starts the backend stand-in with the sample data, launches
 * MainActivity, replays the steps of -Dlaunch.steps (comma separated: key:DPAD_RIGHT, remote:channel_next,
 * remote-connect, remote-disconnect, resync:{json}, wait:5), writes a screenshot per step to
 * target/screenshots and prints one line per step, then keeps running until -Dlaunch.seconds have passed.
 * It plays the TV's part: no window is in touch mode, a D-pad key nobody consumes moves the focus, a
 * MainActivity started by the finishing one takes its place, and intents for other apps are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {MpvPlaybackTest.ValidSurfaceView.class, Launch.TvResources.class, WebRemoteTest.CurrentFocus.class})
public class Launch {
    /** A TV's settings (config_defaultInTouchMode false) keep a view out of touch mode before its window lays it out. */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        /**
         * The Resources instance behind this shadow, injected by Robolectric so every id but one
         * can be forwarded to the real method.
         */
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            // The touch-mode default always answers false without a lookup; the && short-circuits,
            // so only other ids reach the unshadowed getBoolean through the Real reflector.
            return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Real.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real { @Direct boolean getBoolean(int id); }
    }

    // Replaced together with activity by follow() when a finishing activity starts a new
    // MainActivity; pause, stop and destroy go through whichever controller is current.
    ActivityController<MainActivity> controller;
    MainActivity activity;
    // Started once in run() and kept across activity swaps; apply uses it for remote and resync
    // steps.
    Backend backend;

    @Test
    public void run() throws Exception {
        backend = Backend.start(Path.of(System.getProperty("launch.data", "stubs/backend/sample-data.json")));
        // The deadline counts from before setup, so the launch.seconds budget (default 10, or 10
        // 000 ms) includes start-up and every step; if the steps outlast it, the closing loop does
        // no turns at all.
        long end = System.currentTimeMillis() + Integer.getInteger("launch.seconds", 10) * 1000L;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // every window opens out of touch mode
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three seconds of looper time let start-up work settle before the step-0 report.
        run(3000);
        report(0, "start");
        String steps = System.getProperty("launch.steps", "").trim();
        int n = 0;
        // A comma splits only when no closing brace follows it before an opening one, so commas
        // inside a resync:{...} argument stay in that step: "key:DPAD_UP,resync:{"a":1,"b":2}"
        // gives two steps. An empty property gives no steps rather than one empty step, which
        // apply would reject.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?![^{]*})")) {
            apply(step.trim());
            run(1500);
            String note = follow();
            // A null note means the activity finished without a MainActivity to follow; that step
            // prints "finished" and run returns with no screenshot and no closing wait.
            if (note == null) { System.out.println("[launch] " + ++n + " " + step.trim() + " | finished"); return; }
            report(++n, step.trim() + note);
        }
        while (System.currentTimeMillis() < end) run(200);
        report(n + 1, "end");
    }

    void apply(String step) throws Exception {
        // The step splits at its first colon only, so a JSON argument keeps its own colons; a step
        // without a colon, such as remote-connect, gets an empty argument.
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (kind) {
            case "key": {
                // The argument is a KeyEvent name without its prefix: DPAD_RIGHT becomes
                // KEYCODE_DPAD_RIGHT.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent e = new KeyEvent(action, code);
                    // The top dialog is looked up again for each event, because the down may open
                    // or close a dialog before the up is sent.
                    Dialog d = topDialog(activity);
                    boolean used = d != null ? d.dispatchKeyEvent(e) : activity.dispatchKeyEvent(e);
                    // Only an unconsumed down moves the focus, so one key press never moves it
                    // twice.
                    if (!used && action == KeyEvent.ACTION_DOWN) moveFocus((d != null ? d.getWindow() : activity.getWindow()).getDecorView(), code);
                }
                break;
            }
            // Remote steps use the current activity's deviceId, so after a swap they address the
            // new instance.
            case "remote": backend.remoteAction(activity.deviceId, arg); break;
            case "remote-connect": backend.remoteConnect(activity.deviceId, activity.sessionToken); break;
            case "remote-disconnect": backend.remoteDisconnect(activity.deviceId); break;
            // The queued payload is only fetched when the sync task runs; posting the task makes
            // that happen in the following run(1500).
            case "resync": backend.queueResync(arg); activity.syncHandler.post(activity.syncTask); break;
            // wait:N pumps the looper for N seconds; an argument that is not a number throws
            // NumberFormatException and ends the run.
            case "wait": run(Long.parseLong(arg) * 1000); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** What the view root does with a D-pad key nobody consumed: the focus moves that way. */
    static void moveFocus(View root, int code) {
        // Keys other than the four D-pad directions map to 0 and move nothing.
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
        // With nothing focused, the root restores its default focus; otherwise focus goes to the
        // neighbour that focusSearch found, and it stays put when there is none.
        if (dir != 0 && focused == null) root.restoreDefaultFocus(); else if (next != null) next.requestFocus(dir);
    }

    /**
     * Android's part after a step: intents for other apps are printed; when the activity finishes, the
     * MainActivity it started takes its place. Returns a note for the step's line, null if it just finished.
     */
    String follow() throws Exception {
        Intent started = null;
        // Drains every intent started since the last step. An intent for this app's package is
        // kept as the possible successor, with the last one winning. Any other intent is printed
        // with its action and data.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) started = i;
            else System.out.println("[launch] intent " + i.getAction() + " " + i.getData());
        }
        if (!activity.isFinishing()) return "";
        // The finishing activity is taken through pause, stop and destroy before any successor is
        // built.
        controller.pause().stop().destroy();
        // Ending with no in-app intent, or with one for another class, counts as finished. The new
        // MainActivity is built from the started intent itself, so that intent's extras reach it.
        if (started == null || !MainActivity.class.getName().equals(started.getComponent().getClassName())) return null;
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        activity = controller.get();
        run(3000);
        return " | new MainActivity";
    }

    /** The dialog on top: the app's own dialogs in the order they open over each other, else the latest one. */
    static Dialog topDialog(MainActivity a) {
        // The activity's own dialog fields are checked in this fixed order and the first one
        // showing wins, so a settings dialog beats a menu that also shows. The latest ShadowDialog
        // comes last and catches any other dialog.
        for (Dialog d : new Dialog[]{a.activityCheckDialog, a.disconnectDialog, a.programDetailsDialog, a.settingsDialog,
                a.menuDialog, a.scheduleDialog, ShadowDialog.getLatestDialog()}) {
            if (d != null && d.isShowing()) return d;
        }
        return null;
    }

    // Each turn advances the main looper by 20 ms and sleeps 20 ms, so looper time and wall time
    // move together; 3000 ms gives about 150 turns.
    void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    String screen() {
        MainActivity a = activity;
        // Checked from the front back: before the main layout shows, only the sync or sync-error
        // screen is reported; after that come the top dialog, the parental overlays, the activity
        // overlays, then the blocked banner.
        if (!a.mainLayoutShown) return a.syncError.getVisibility() == View.VISIBLE ? "sync error" : "sync";
        Dialog d = topDialog(a);
        if (d != null) {
            if (d == a.activityCheckDialog) return "activity check";
            if (d == a.programDetailsDialog) return "program details";
            if (d == a.scheduleDialog) return "guide";
            if (d == a.disconnectDialog) return "disconnect confirm";
            if (d == a.settingsDialog) return "settings";
            if (d == a.menuDialog) return "menu";
            return "dialog";
        }
        if (a.parentalDelegate != null && a.parentalDelegate.isPinOverlayVisible()) return "parental pin";
        if (a.parentalDelegate != null && a.parentalDelegate.isManageOverlayVisible()) return "parental manage";
        // views and names are parallel arrays and the first visible view wins, so a visible update
        // overlay is reported even when the controls also show.
        View[] views = {a.updateOverlay, a.exitOverlay, a.qrOverlay, a.channelListContainer, a.channelNumberOverlay, a.controlsContainer};
        String[] names = {"update", "exit", "qr", "channel list", "number", "controls"};
        for (int i = 0; i < views.length; i++) if (views[i].getVisibility() == View.VISIBLE) return names[i];
        // A blocked channel is reported only when nothing covers it.
        if (a.parentalDelegate != null && a.parentalDelegate.hasSelectedChannel()) return "blocked banner";
        return "main";
    }

    void report(int n, String step) throws Exception {
        // currentChannelIndex is only read when the channel list is non-empty.
        Channel c = activity.channels.isEmpty() ? null : activity.channels.get(activity.currentChannelIndex);
        String player = activity.player == null ? "none" : activity.player.getClass().getSimpleName() + " "
                + activity.player.getPlaybackState() + (activity.player.isPlaying() ? " playing" : "");
        // The screenshot is taken first, so its path can end the printed line.
        File shot = screenshot("step-" + n);
        System.out.println("[launch] " + n + " " + step + " | screen=" + screen() + " | channel="
                + (c == null ? "-" : c.getChno() + " " + c.getName()) + " | player=" + player + " | " + shot);
    }

    File screenshot(String name) throws Exception {
        Dialog d = topDialog(activity);
        View root = (d != null ? d.getWindow() : activity.getWindow()).getDecorView();
        View main = activity.getWindow().getDecorView();
        // Math.max keeps createBitmap from getting a zero width or height before layout, which
        // gives a 1×1 image.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        main.draw(canvas);
        if (root != main) {
            // The dialog's decor is centred over the activity's: for a 960×540 main view and a
            // 600×300 dialog the canvas shifts by (180, 120).
            canvas.translate((main.getWidth() - root.getWidth()) / 2f, (main.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        // mkdirs creates the folder on first use, and an earlier file with the same name is
        // overwritten.
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }
}
