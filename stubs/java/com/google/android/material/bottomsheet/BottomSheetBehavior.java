// Stand-in name for Material's BottomSheetBehavior (E = startSettling; Material is not a dependency). Only ViewUpdateTask's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package com.google.android.material.bottomsheet;

public final class BottomSheetBehavior {
    public void E(android.view.View child, int state, boolean isReleasingView) { throw new UnsupportedOperationException(); }
}
