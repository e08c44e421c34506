// Stand-in name for androidx.lifecycle.ViewModelStore. Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package androidx.lifecycle;

public final class K_2 {
}
