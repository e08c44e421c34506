/*
 * Immutable sync reply holding update information, display and start-up settings, the resync
 * interval, the channel list and the player configuration. It has value-based equals, hashCode and
 * toString over all sixteen fields. ActivityTimerTask reads reSyncTimeSeconds for the resync
 * delay, autoBar for auto-showing the controls, and player together with exo for the stall
 * watchdog.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SyncResponse {
    public final String date;
    public final String lastVersion;
    public final boolean updateAvailable;
    public final boolean updateMandatory;
    public final UpdateSyncConfig update;
    public final String splashScreen;
    /**
     * sleepSeconds and autoStart are kept as strings, unlike the numeric reSyncTimeSeconds.
     */
    public final String sleepSeconds;
    public final String autoStart;
    /**
     * When false, the timed auto-show of the controls does nothing; with no response at all, the
     * activity treats it as true.
     */
    public final boolean autoBar;
    /**
     * Resync period in seconds. The timer uses 90 when no response exists and raises anything
     * below 10 to 10.
     */
    public final int reSyncTimeSeconds;
    public final String urlOffline;
    /**
     * Typed as List, but the constructor only accepts an ArrayList.
     */
    public final List channels;
    public final String webRemote;
    /**
     * The watchdog compares this with "mpv". For any other value, exo.stallRecover can
     * switch off the stall check.
     */
    public final String player;
    /**
     * Dereferenced by hashCode, so it must be non-null there; the watchdog reads its stallRecover
     * flag and tolerates null.
     */
    public final ExoSyncConfig exo;
    public final MpvSyncConfig mpv;

    public SyncResponse(String date, String lastVersion, boolean updateAvailable, boolean updateMandatory, UpdateSyncConfig update, String splashScreen, String sleepSeconds, String autoStart, boolean autoBar, int reSyncTimeSeconds, String urlOffline, ArrayList channels, String webRemote, String player, ExoSyncConfig exoSyncConfig, MpvSyncConfig mpvSyncConfig) {
        this.date = date;
        this.lastVersion = lastVersion;
        this.updateAvailable = updateAvailable;
        this.updateMandatory = updateMandatory;
        this.update = update;
        this.splashScreen = splashScreen;
        this.sleepSeconds = sleepSeconds;
        this.autoStart = autoStart;
        this.autoBar = autoBar;
        this.reSyncTimeSeconds = reSyncTimeSeconds;
        this.urlOffline = urlOffline;
        this.channels = channels;
        this.webRemote = webRemote;
        this.player = player;
        this.exo = exoSyncConfig;
        this.mpv = mpvSyncConfig;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncResponse)) {
            return false;
        }
        SyncResponse response = (SyncResponse) other;
        return
                Intrinsics.areEqual(this.date, response.date) &&
                        Intrinsics.areEqual(this.lastVersion, response.lastVersion) &&
                        this.updateAvailable == response.updateAvailable &&
                        this.updateMandatory == response.updateMandatory &&
                        Intrinsics.areEqual(this.update, response.update) &&
                        Intrinsics.areEqual(this.splashScreen, response.splashScreen) &&
                        Intrinsics.areEqual(this.sleepSeconds, response.sleepSeconds) &&
                        Intrinsics.areEqual(this.autoStart, response.autoStart) &&
                        this.autoBar == response.autoBar &&
                        this.reSyncTimeSeconds == response.reSyncTimeSeconds &&
                        Intrinsics.areEqual(this.urlOffline, response.urlOffline) &&
                        Intrinsics.areEqual(this.channels, response.channels) &&
                        Intrinsics.areEqual(this.webRemote, response.webRemote) &&
                        Intrinsics.areEqual(this.player, response.player) &&
                        Intrinsics.areEqual(this.exo, response.exo) &&
                        Intrinsics.areEqual(this.mpv, response.mpv);
    }

    @Override
    public final int hashCode() {
        // Builds the hash with a multiplier of 31 in field order. date, channels and exo are
        // called directly, so they must be non-null. update and mpv add 0 when null, and the other
        // strings go through HashCodes.combine. equals, by contrast, accepts null in every field.
        int result = HashCodes.combine(this.date.hashCode() * 31, 31, this.lastVersion);
        int result2 = (Boolean.hashCode(this.updateAvailable) + result) * 31;
        int result3 = (Boolean.hashCode(this.updateMandatory) + result2) * 31;
        UpdateSyncConfig updateConfig = this.update;
        int result4 = HashCodes.combine(HashCodes.combine(HashCodes.combine((result3 + (updateConfig == null ? 0 : updateConfig.hashCode())) * 31, 31, this.splashScreen), 31, this.sleepSeconds), 31, this.autoStart);
        int result5 = (Boolean.hashCode(this.autoBar) + result4) * 31;
        int result6 = HashCodes.combine((Integer.hashCode(this.reSyncTimeSeconds) + result5) * 31, 31, this.urlOffline);
        int result7 = HashCodes.combine(HashCodes.combine((this.channels.hashCode() + result6) * 31, 31, this.webRemote), 31, this.player);
        int result8 = (this.exo.hashCode() + result7) * 31;

        MpvSyncConfig mpvConfig = this.mpv;
        return result8 + (mpvConfig == null ? 0 : mpvConfig.hashCode());
    }

    @Override
    public final String toString() {
        String date = this.date;
        String lastVersion = this.lastVersion;
        boolean updateAvailable = this.updateAvailable;
        boolean updateMandatory = this.updateMandatory;
        UpdateSyncConfig update = this.update;
        String splashScreen = this.splashScreen;
        String sleepSeconds = this.sleepSeconds;
        String autoStart = this.autoStart;
        boolean autoBar = this.autoBar;
        int reSyncTimeSeconds = this.reSyncTimeSeconds;
        String urlOffline = this.urlOffline;
        List channels = this.channels;

        String webRemote = this.webRemote;
        String player = this.player;

        ExoSyncConfig exo = this.exo;
        MpvSyncConfig mpv = this.mpv;

        // Fields are appended in declaration order, and a null field is printed as "null" by
        // StringBuilder.
        StringBuilder builder = new StringBuilder("SyncResponse(date=");

        builder.append(date);
        builder.append(", lastVersion=");
        builder.append(lastVersion);

        builder.append(", updateAvailable=");
        builder.append(updateAvailable);

        builder.append(", updateMandatory=");
        builder.append(updateMandatory);
        builder.append(", update=");

        builder.append(update);
        builder.append(", splashScreen=");
        builder.append(splashScreen);

        builder.append(", sleepSeconds=");
        builder.append(sleepSeconds);

        builder.append(", autoStart=");
        builder.append(autoStart);
        builder.append(", autoBar=");

        builder.append(autoBar);
        builder.append(", reSyncTimeSeconds=");
        builder.append(reSyncTimeSeconds);

        builder.append(", urlOffline=");
        builder.append(urlOffline);
        builder.append(", channels=");

        builder.append(channels);
        builder.append(", webRemote=");
        builder.append(webRemote);

        builder.append(", player=");
        builder.append(player);
        builder.append(", exo=");
        builder.append(exo);

        builder.append(", mpv=");
        builder.append(mpv);
        builder.append(")");

        return builder.toString();
    }
}
