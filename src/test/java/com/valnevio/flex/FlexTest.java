/*
 * Base class for all tests here: runs MainActivity under Robolectric on a 960 by 540 landscape
 * mdpi screen, starts the Backend from sample-data.json, and tears the activity down after each
 * test. launch builds and sets up the activity, then waits for mainLayoutShown. waitFor and idle
 * alternate short looper runs with real sleeps, so both the main looper and background threads
 * make progress. remote sends actions through app.sync.ShowChannelRunnable.
 */
package com.valnevio.flex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.Backend;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Runs the app against the backend stand-in: one backend per JVM, reset before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class FlexTest {
    /**
     * Static so that static helpers such as playerRequest and hasPlayerRequest can read its log.
     */
    protected static Backend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Path.of("stubs/backend/sample-data.json"));
        backend.reset();
    }

    @After
    public void stopActivity() {
        // The controller is null if a test ended before launch; after destroy, 200 ms of idling
        // lets the work left behind finish.
        if (controller != null) controller.pause().stop().destroy();
        idle(200);
    }

    /** Starts MainActivity and waits for the main screen. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("main screen", () -> activity.mainLayoutShown);
        return activity;
    }

    /** Runs the main looper (its clock keeps pace with real time) until the condition holds (background work runs on real threads meanwhile). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 s of real time, and the error names what was awaited.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(20);
        }
    }

    /**
     * Runs at least one pass even for zero; each pass moves the looper 10 ms and sleeps 10 ms, so
     * idle(50) makes about five passes, keeping both clocks in step.
     */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
    }

    /** Sends a remote-control action the way the web remote and the keys do. */
    protected void remote(String action) {
        // The runnable runs right away on the test thread, then the looper idles so the work it
        // posts is handled.
        new app.sync.ShowChannelRunnable(activity, action, 0).run();
        idle(50);
    }
}
