// Stand-in name for androidx.core.widget.TextViewCompat.OreoCallback. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Every callback throws, whereas TextViewCompat's OreoCallback forwards each one to the wrapped
 * callback.
 */
public final class ShowChannelRunnable implements ActionMode.Callback {
    public ActionMode.Callback wrappedCallback;

    public ShowChannelRunnable(ActionMode.Callback callback, android.widget.TextView view) { throw new UnsupportedOperationException(); }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) { throw new UnsupportedOperationException(); }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { throw new UnsupportedOperationException(); }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) { throw new UnsupportedOperationException(); }

    public void onDestroyActionMode(ActionMode mode) { throw new UnsupportedOperationException(); }
}
