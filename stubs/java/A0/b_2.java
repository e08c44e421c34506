// Stand-in name for androidx.lifecycle.ViewModelProvider (G = get(key, class)). Only ValueProvider's library-internal case 1 (reached by no app feature) uses it; nothing reaches it.
package A0;

public final class b_2 {
    public b_2(androidx.lifecycle.K_2 store, androidx.lifecycle.I factory, B1.h_2 extras) { throw new UnsupportedOperationException(); }

    public Object G(String key, Class modelClass) { throw new UnsupportedOperationException(); }
}
