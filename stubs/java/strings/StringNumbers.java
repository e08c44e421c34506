// Stand-in name for kotlin.text.StringsKt (the first commit calls it strings.StringNumbers): toIntOrNull(String).
package strings;

import kotlin.text.StringsKt;

public final class StringNumbers {
    private StringNumbers() {}

    public static Integer toIntOrNull(String text) { return StringsKt.toIntOrNull(text); }
}
