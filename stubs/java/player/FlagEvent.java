// Stand-in name for a media3 ListenerSet.Event lambda. Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package player;

public final class FlagEvent {
    /**
     * The constructor always throws, so no event object is ever made.
     */
    public FlagEvent(int kind, boolean flag) { throw new UnsupportedOperationException(); }
}
