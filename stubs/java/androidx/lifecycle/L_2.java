// Stand-in name for androidx.lifecycle.ViewModelStoreOwner (d = getViewModelStore). Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package androidx.lifecycle;

public interface L_2 {
    K_2 d();
}
