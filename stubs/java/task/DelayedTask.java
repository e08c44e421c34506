// Stand-in name for androidx.media3.common.Metadata. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package task;

/**
 * Empty, unlike media3's Metadata, which holds entries.
 */
public final class DelayedTask {
}
