// Stand-in name for androidx.media3.common.Player. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package f0;

public interface Y_2 {
}
