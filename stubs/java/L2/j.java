// Stand-in name for kotlin.coroutines.jvm.internal.SuspendLambda of arity 2 (the first commit extends it as L2.j): a = create, j = invokeSuspend.
package L2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class j extends SuspendLambda {
    protected j(Continuation completion) { super(2, completion); }

    public abstract Continuation a(Object value, Continuation completion);

    public abstract Object j(Object result);

    @Override
    public final Continuation create(Object value, Continuation completion) { return a(value, completion); }

    @Override
    protected final Object invokeSuspend(Object result) { return j(result); }
}
