// Stand-in name for an anonymous androidx.lifecycle.ViewModelProvider.Factory. Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package androidx.lifecycle;

public final class I {
}
