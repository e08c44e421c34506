// Stand-in name for kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() (only d_2's library-internal c0 reads it): the real marker.
package intrinsics;

public final class SuspendMarker {
    private SuspendMarker() {}

    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
