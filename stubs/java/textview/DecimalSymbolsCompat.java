// Stand-in name for androidx.core.widget.TextViewCompat.Api24Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

public final class DecimalSymbolsCompat {
    /**
     * Throws instead of returning the locale's DecimalFormatSymbols.
     */
    public static Object decimalFormatSymbols(java.util.Locale locale) { throw new UnsupportedOperationException(); }
}
