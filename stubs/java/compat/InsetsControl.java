// Stand-in name for androidx.core.view.WindowInsetsControllerCompat (impl.showIme = show(Type.ime())). Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package compat;

public final class InsetsControl {
    public Impl impl;

    public InsetsControl(android.view.Window window, android.view.View view) { throw new UnsupportedOperationException(); }

    public static final class Impl {
        public void showIme() { throw new UnsupportedOperationException(); }
    }
}
