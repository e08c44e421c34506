// Stand-in name for androidx.media3.exoplayer.ExoPlayerImpl (not app.player.PlayerController). Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package player;

public final class PlayerController {
    public boolean skipSilenceEnabled;
    public Listeners listeners;

    /** Its ListenerSet. */
    public static final class Listeners {
        /**
         * Throws instead of queueing the event and notifying listeners as media3's ListenerSet
         * does.
         */
        public void sendEvent(int eventFlag, FlagEvent event) { throw new UnsupportedOperationException(); }
    }
}
