// Stand-in name for kotlin.Unit (the first commit reads results.SyncResult.INSTANCE): INSTANCE is kotlin.Unit.INSTANCE itself.
package results;

public final class SyncResult {
    private SyncResult() {}

    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
