// Stand-in name for androidx.appcompat.widget.TintTypedArray. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package widget;

public final class StyledAttributes {
    public Object typedArray;

    /**
     * Throws instead of resolving the color list from the attributes.
     */
    public android.content.res.ColorStateList getColorStateList(int index) { throw new UnsupportedOperationException(); }
}
