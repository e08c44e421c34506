// Stand-in name for kotlin.Unit (the first commit reads app.result.SyncResult.UNIT): UNIT is kotlin.Unit.INSTANCE itself.
package app.result;

public final class SyncResult {
    private SyncResult() {}

    public static final kotlin.Unit UNIT = kotlin.Unit.INSTANCE;
}
