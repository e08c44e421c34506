// Stand-in for dev.jdtech.mpv.MPVLib (libmpv for Android, its static Java API): keeps options and properties, accepts commands and tells its observers of loads, pause and end of file as mpv would; it decodes nothing.
package dev.jdtech.mpv;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One player for the whole process, as libmpv's binding has. Options and properties share one
 * namespace (flags are "yes"/"no"). Events and property changes reach the observers from the main
 * looper, one post each, the way mpv's event thread delivers them after the call that caused them.
 * A loaded file plays on a clock: time-pos advances one second per second while not paused, and
 * the "end" (or "length") option, in seconds, ends the file there: with keep-open it pauses and sets
 * eof-reached, otherwise END_FILE and IDLE follow.
 */
public final class MPVLib {
    private static final List<EventObserver> observers = new ArrayList<>();
    private static final Map<String, String> values = new HashMap<>();
    private static final Map<String, Integer> observed = new LinkedHashMap<>();
    private static final Runnable tick = MPVLib::tick;
    private static Handler handler;
    private static Surface surface;
    private static boolean created;
    private static boolean initialized;
    /** The loaded file, null while idle. */
    private static String path;
    private static double timePos;
    private static boolean eof;

    private MPVLib() {
    }

    public static synchronized void create(Context appctx) {
        destroy();
        handler = new Handler(appctx.getMainLooper());
        created = true;
    }

    public static synchronized void init() {
        if (!created) throw new IllegalStateException("mpv not created");
        initialized = true;
    }

    public static synchronized void destroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        created = initialized = eof = false;
        values.clear();
        observed.clear();
        path = null;
        surface = null;
        timePos = 0;
    }

    /**
     * The surface is only kept and nothing is ever drawn to it, unlike mpv, which renders the
     * video into the attached surface.
     */
    public static synchronized void attachSurface(Surface s) {
        surface = s;
    }

    public static synchronized void detachSurface() {
        surface = null;
    }

    public static synchronized void command(String[] cmd) {
        if (!initialized || cmd.length == 0) return;
        switch (cmd[0]) {
            case "loadfile":
                if (cmd.length < 2) return;
                if (path != null) endFile(false);
                // Any loadfile flag in cmd[2] is ignored, so an append always replaces the current
                // file, unlike mpv, where append adds to the playlist and leaves the current file
                // playing.
                path = cmd[1];
                timePos = 0;
                setEof(false);
                event(MpvEvent.START_FILE);
                changed("path");
                changed("idle-active");
                event(MpvEvent.FILE_LOADED);
                changed("time-pos");
                changed("paused-for-cache");
                event(MpvEvent.PLAYBACK_RESTART);
                schedule();
                return;
            case "stop":
                if (path != null) endFile(true);
                return;
            case "seek":
                if (path == null || cmd.length < 2) return;
                double t = parseSeconds(cmd[1]);
                timePos = Math.max(0, cmd.length > 2 && cmd[2].startsWith("absolute") ? t : timePos + t);
                event(MpvEvent.SEEK);
                changed("time-pos");
                event(MpvEvent.PLAYBACK_RESTART);
                return;
            case "set":
                if (cmd.length > 2) setPropertyString(cmd[1], cmd[2]);
                return;
            default:
                // cache-clear and any other command: nothing is buffered or decoded here.
        }
    }

    /**
     * Any name is accepted and 0 returned, unlike mpv, which returns a negative error code for an
     * option it does not know.
     */
    public static synchronized int setOptionString(String name, String value) {
        if (!created) return -1;
        values.put(name, value);
        return 0;
    }

    public static synchronized String getPropertyString(String property) {
        return value(property);
    }

    public static synchronized void setPropertyString(String property, String value) {
        if (!created) return;
        switch (property) {
            // read-only in mpv: the write is refused
            case "time-pos": case "eof-reached": case "paused-for-cache": case "idle-active": case "path":
                return;
            case "pause":
                boolean was = flag(value("pause"));
                values.put("pause", flag(value) ? "yes" : "no");
                if (was != flag(value)) {
                    changed("pause");
                    schedule();
                }
                return;
            default:
                String old = values.put(property, value);
                if (!value.equals(old)) changed(property);
        }
    }

    public static synchronized Integer getPropertyInt(String property) {
        Double d = getPropertyDouble(property);
        return d == null ? null : d.intValue();
    }

    public static synchronized void setPropertyInt(String property, Integer value) {
        setPropertyString(property, String.valueOf(value));
    }

    public static synchronized Double getPropertyDouble(String property) {
        try {
            String v = value(property);
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static synchronized void setPropertyDouble(String property, Double value) {
        setPropertyString(property, String.valueOf(value));
    }

    public static synchronized Boolean getPropertyBoolean(String property) {
        String v = value(property);
        return v == null ? null : flag(v);
    }

    public static synchronized void setPropertyBoolean(String property, Boolean value) {
        setPropertyString(property, value ? "yes" : "no");
    }

    /** format: 0 none, 1 string, 3 flag, 4 int64, 5 double. The current value is sent at once, as mpv does. */
    public static synchronized void observeProperty(String property, int format) {
        observed.put(property, format);
        changed(property);
    }

    public static void addObserver(EventObserver o) {
        synchronized (observers) {
            observers.add(o);
        }
    }

    public static void removeObserver(EventObserver o) {
        synchronized (observers) {
            observers.remove(o);
        }
    }

    private static String value(String name) {
        switch (name) {
            case "time-pos": return path == null ? null : String.valueOf(timePos);
            case "eof-reached": return path == null ? null : eof ? "yes" : "no";
            case "paused-for-cache": return path == null ? null : "no";
            case "idle-active": return path == null ? "yes" : "no";
            case "path": return path;
            case "pause": return values.containsKey("pause") ? values.get("pause") : "no";
            // An option or property that was never set gives null here (pause alone reads "no"),
            // unlike mpv, which reports its default value, such as "no" for keep-open.
            default: return values.get(name);
        }
    }

    private static boolean flag(String v) {
        return "yes".equals(v) || "true".equals(v) || "1".equals(v);
    }

    private static double parseSeconds(String v) {
        try {
            return Double.parseDouble(v.startsWith("+") ? v.substring(1) : v);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void setEof(boolean v) {
        if (eof == v) return;
        eof = v;
        changed("eof-reached");
    }

    /** Ends the loaded file: END_FILE, then IDLE when nothing follows. */
    private static void endFile(boolean idle) {
        path = null;
        eof = false;
        event(MpvEvent.END_FILE);
        changed("time-pos");
        changed("eof-reached");
        if (idle) {
            changed("idle-active");
            event(MpvEvent.IDLE);
        }
        schedule();
    }

    private static void schedule() {
        if (handler == null) return;
        handler.removeCallbacks(tick);
        if (path != null && !eof && !flag(value("pause"))) handler.postDelayed(tick, 1000L);
    }

    private static synchronized void tick() {
        if (path == null || eof || flag(value("pause"))) return;
        // Time moves one second per tick whatever the speed property holds, unlike mpv, where
        // time-pos follows the playback speed.
        timePos += 1;
        changed("time-pos");
        String end = values.containsKey("end") ? values.get("end") : values.get("length");
        double endAt = end == null ? -1 : parseSeconds(end);
        if (endAt > 0 && timePos >= endAt) {
            String keepOpen = values.get("keep-open");
            if ("yes".equals(keepOpen) || "always".equals(keepOpen)) {
                setEof(true);
                setPropertyString("pause", "yes");
            } else {
                endFile(true);
            }
            return;
        }
        schedule();
    }

    /** Posts a property's current value to the observers, if it is observed. */
    private static void changed(String name) {
        Integer format = observed.get(name);
        if (format == null || handler == null) return;
        String v = value(name);
        handler.post(() -> {
            for (EventObserver o : snapshot()) {
                if (v == null || format == 0) o.eventProperty(name);
                else if (format == 3) o.eventProperty(name, flag(v));
                else if (format == 4) o.eventProperty(name, (long) Double.parseDouble(v));
                else if (format == 5) o.eventProperty(name, Double.parseDouble(v));
                else o.eventProperty(name, v);
            }
        });
    }

    private static void event(int id) {
        if (handler == null) return;
        handler.post(() -> {
            for (EventObserver o : snapshot()) o.event(id);
        });
    }

    private static List<EventObserver> snapshot() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }

    public interface EventObserver {
        void eventProperty(String property);

        void eventProperty(String property, long value);

        void eventProperty(String property, boolean value);

        void eventProperty(String property, String value);

        void eventProperty(String property, double value);

        void event(int eventId);
    }

    /** mpv_event_id values used here. */
    public static final class MpvEvent {
        public static final int END_FILE = 7;
        public static final int START_FILE = 6;
        public static final int FILE_LOADED = 8;
        public static final int IDLE = 11;
        public static final int SEEK = 20;
        public static final int PLAYBACK_RESTART = 21;

        private MpvEvent() {
        }
    }
}
