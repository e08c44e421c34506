package com.valnevio.flex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start of the program (not a test): starts the backend stand-in with the sample data, launches
 * MainActivity, replays the steps of -Dlaunch.steps (comma separated: key:DPAD_RIGHT, remote:channel_next,
 * remote-connect, remote-disconnect, resync:{json}, wait:5), writes a screenshot per step to
 * target/screenshots and prints one line per step, then keeps running until -Dlaunch.seconds have passed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {MpvPlaybackTest.ValidSurfaceView.class, WebRemoteTest.CurrentFocus.class})
public class Launch {
    MainActivity activity;
    Backend backend;

    @Test
    public void run() throws Exception {
        backend = Backend.start(Path.of(System.getProperty("launch.data", "stubs/backend/sample-data.json")));
        long end = System.currentTimeMillis() + Integer.getInteger("launch.seconds", 10) * 1000L;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        report(0, "start");
        String steps = System.getProperty("launch.steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?![^{]*})")) {
            apply(step.trim());
            run(1500);
            report(++n, step.trim());
        }
        while (System.currentTimeMillis() < end) run(200);
        report(n + 1, "end");
    }

    void apply(String step) throws Exception {
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (kind) {
            case "key": {
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent e = new KeyEvent(action, code);
                    Dialog d = topDialog(activity);
                    if (d != null) d.dispatchKeyEvent(e); else activity.dispatchKeyEvent(e);
                }
                break;
            }
            case "remote": backend.remoteAction(activity.deviceId, arg); break;
            case "remote-connect": backend.remoteConnect(activity.deviceId, activity.sessionToken); break;
            case "remote-disconnect": backend.remoteDisconnect(activity.deviceId); break;
            case "resync": backend.queueResync(arg); activity.syncHandler.post(activity.syncTask); break;
            case "wait": run(Long.parseLong(arg) * 1000); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The dialog on top: the app's own dialogs in the order they open over each other, else the latest one. */
    static Dialog topDialog(MainActivity a) {
        for (Dialog d : new Dialog[]{a.activityCheckDialog, a.disconnectDialog, a.programDetailsDialog, a.settingsDialog,
                a.menuDialog, a.scheduleDialog, ShadowDialog.getLatestDialog()}) {
            if (d != null && d.isShowing()) return d;
        }
        return null;
    }

    void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    String screen() {
        MainActivity a = activity;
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
        View[] views = {a.updateOverlay, a.exitOverlay, a.qrOverlay, a.channelListContainer, a.channelNumberOverlay, a.controlsContainer};
        String[] names = {"update", "exit", "qr", "channel list", "number", "controls"};
        for (int i = 0; i < views.length; i++) if (views[i].getVisibility() == View.VISIBLE) return names[i];
        if (a.parentalDelegate != null && a.parentalDelegate.hasSelectedChannel()) return "blocked banner";
        return "main";
    }

    void report(int n, String step) throws Exception {
        Channel c = activity.channels.isEmpty() ? null : activity.channels.get(activity.currentChannelIndex);
        String player = activity.player == null ? "none" : activity.player.getClass().getSimpleName() + " "
                + activity.player.getPlaybackState() + (activity.player.isPlaying() ? " playing" : "");
        File shot = screenshot("step-" + n);
        System.out.println("[launch] " + n + " " + step + " | screen=" + screen() + " | channel="
                + (c == null ? "-" : c.getChno() + " " + c.getName()) + " | player=" + player + " | " + shot);
    }

    File screenshot(String name) throws Exception {
        Dialog d = topDialog(activity);
        View root = (d != null ? d.getWindow() : activity.getWindow()).getDecorView();
        View main = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        main.draw(canvas);
        if (root != main) {
            canvas.translate((main.getWidth() - root.getWidth()) / 2f, (main.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }
}
