// Stand-in name for kotlin.Unit (the first commit reads results.VoidResult.INSTANCE): INSTANCE is kotlin.Unit.INSTANCE itself.
package results;

public final class VoidResult {
    private VoidResult() {}

    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
