// Stand-in name for kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2) (only d_2's library-internal c0 calls it): hands on to the real member.
package checks;

public final class FunctionChecks {
    private FunctionChecks() {}

    public static Object checkFunction(Object block) { return kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2); }
}
