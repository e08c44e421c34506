// Stand-in name for androidx.core.view.ViewCompat (forView = getWindowInsetsController). Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package compat;

public final class InsetsLookup {
    public static InsetsControl forView(android.view.View view) { throw new UnsupportedOperationException(); }
}
