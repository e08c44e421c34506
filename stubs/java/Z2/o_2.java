// Stand-in name for kotlinx.coroutines' CoroutineScopeKt/BuildersKt/JobKt (the first commit calls the merged facade Z2.o_2): a = CoroutineScope(context), h = launch(scope, block), b = cancel(job).
package Z2;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class o_2 {
    private o_2() {}

    public static CoroutineScope a(CoroutineContext context) { return CoroutineScopeKt.CoroutineScope(context); }

    public static Job h(CoroutineScope scope, Function2 block) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    public static void b(Job job) { job.cancel(null); }
}
