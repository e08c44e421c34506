// Stand-in name for androidx.core.app.NavUtils.Api16Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package navigation;

public final class ParentIntentCompat {
    /**
     * Throws instead of returning the activity's parent intent as NavUtils does.
     */
    public static android.content.Intent getParentActivityIntent(android.app.Activity activity) { throw new UnsupportedOperationException(); }
}
