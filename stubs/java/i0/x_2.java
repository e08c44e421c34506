// Stand-in name for androidx.media3.common.util.Util (a = SDK_INT). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package i0;

public final class x_2 {
    public static int a;
}
