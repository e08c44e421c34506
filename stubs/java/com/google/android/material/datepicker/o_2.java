// Stand-in name for a Material date-picker class (Material is not a dependency). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package com.google.android.material.datepicker;

public final class o_2 {
    public void D() { throw new UnsupportedOperationException(); }
}
