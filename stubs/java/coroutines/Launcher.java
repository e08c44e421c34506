// Stand-in name for kotlinx.coroutines' BuildersKt/CoroutineScopeKt (the first commit calls it coroutines.Launcher): launch, scopeOf = CoroutineScope(context), isActive; WAITING_CHILDREN is only read by d_2's library-internal c0.
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class Launcher {
    private Launcher() {}

    public static final Object WAITING_CHILDREN = new Object();

    public static Job launch(CoroutineScope scope, Function2 block) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    public static CoroutineScope scopeOf(CoroutineContext context) { return CoroutineScopeKt.CoroutineScope(context); }

    public static boolean isActive(CoroutineScope scope) { return CoroutineScopeKt.isActive(scope); }
}
