// Stand-in name for kotlin.jvm.internal.Intrinsics (the code calls it S2.e): hands on to the real members.
package S2;

import kotlin.jvm.internal.Intrinsics;

public final class e {
    private e() {}

    public static void e(Object value, String paramName) { Intrinsics.checkNotNullParameter(value, paramName); }

    public static void d(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void h(String propertyName) { Intrinsics.throwUninitializedPropertyAccessException(propertyName); }

    public static void b(Object value) { Intrinsics.checkNotNull(value); }

    public static boolean a(Object first, Object second) { return Intrinsics.areEqual(first, second); }
}
