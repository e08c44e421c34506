// Stand-in name for androidx.lifecycle.HasDefaultViewModelProviderFactory (a = getDefaultViewModelCreationExtras). Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package androidx.lifecycle;

public interface h_2 {
    B1.h_2 a();
}
