// Stand-in name for androidx.media3.exoplayer.trackselection.ExoTrackSelection. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package trackselection;

/**
 * Declares only two of ExoTrackSelection's many methods.
 */
public interface TrackChoice {
    int length();

    boolean isExcluded(int index, long nowMs);
}
