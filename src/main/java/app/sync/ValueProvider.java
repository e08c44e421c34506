/*
 * Supplies a value when invoked, chosen by kind from the captured object. Kind 0 builds a new
 * HttpClientFactory for the captured activity on every call, with no caching. Kind 1 looks up an
 * object under the key "androidx.lifecycle.internal.SavedStateHandlesVM" from the captured owner's
 * store. Every other kind returns the captured object cast to a List.
 */
package app.sync;

import com.valnevio.flex.MainActivity;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ValueProvider extends Lambda implements Function0 {
    public final int kind;
    public final Object captured;

    /**
     * The captured object must match its kind: a MainActivity for 0, the lifecycle owner for 1,
     * and a List otherwise, or invoke fails on the cast.
     */
    public ValueProvider(int i, Object obj) {
        super(0);
        this.kind = i;
        this.captured = obj;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.captured;
                return new HttpClientFactory(mainActivity);
            case 1:
                androidx.lifecycle.L_2 owner = (androidx.lifecycle.L_2) this.captured;
                S2.e.e(owner, "<this>");
                androidx.lifecycle.I provider = new androidx.lifecycle.I();
                androidx.lifecycle.K_2 store = owner.d();
                B1.h_2 defaultCreationExtras = owner instanceof androidx.lifecycle.h_2 ? ((androidx.lifecycle.h_2) owner).a() : d0.a_2.g;
                return (androidx.lifecycle.G_2) new A0.b_2(store, provider, defaultCreationExtras)
                        .G("androidx.lifecycle.internal.SavedStateHandlesVM", androidx.lifecycle.G_2.class);
            default:
                // Every kind other than 0 and 1 returns the captured list itself, not a copy.
                return (List) this.captured;
        }
    }
}
