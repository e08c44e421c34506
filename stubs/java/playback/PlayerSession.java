// Stand-in name for media3's AudioRendererEventListener.EventDispatcher path to ExoPlayerImpl. Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package playback;

/**
 * Holds only fields and dispatches no events itself.
 */
public final class PlayerSession {
    public Owner owner;

    public static final class Owner {
        public player.PlayerController controller;
    }
}
