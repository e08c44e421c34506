// Stand-in name for androidx.appcompat.content.res.AppCompatResources (getColorStateList). Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package content;

public final class ColorLookup {
    public static android.content.res.ColorStateList getColorStateList(android.content.Context context, int id) { throw new UnsupportedOperationException(); }
}
