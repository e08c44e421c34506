// Stand-in name for androidx.media3.common.TrackSelectionParameters. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package y0;

/**
 * Empty, unlike media3's TrackSelectionParameters, which holds selection settings.
 */
public final class i {
}
