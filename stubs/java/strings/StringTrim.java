// Stand-in name for kotlin.text.StringsKt (the first commit calls it strings.StringTrim): trim(CharSequence).
package strings;

import kotlin.text.StringsKt;

public final class StringTrim {
    private StringTrim() {}

    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }
}
