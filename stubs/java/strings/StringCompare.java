// Stand-in name for kotlin.text.StringsKt (the first commit calls it strings.StringCompare): equals(a, b, ignoreCase = true).
package strings;

import kotlin.text.StringsKt;

public final class StringCompare {
    private StringCompare() {}

    public static boolean equalsIgnoreCase(String first, String second) { return StringsKt.equals(first, second, true); }
}
