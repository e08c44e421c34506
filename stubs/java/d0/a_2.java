// Stand-in name for androidx.lifecycle.viewmodel.CreationExtras.Empty (g = INSTANCE). Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package d0;

public final class a_2 {
    public static B1.h_2 g;
}
