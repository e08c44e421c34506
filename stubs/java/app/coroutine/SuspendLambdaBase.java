// Stand-in name for kotlin.coroutines.jvm.internal.SuspendLambda of arity 2 (the first commit extends it as app.coroutine.SuspendLambdaBase): the real class under this name.
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class SuspendLambdaBase extends SuspendLambda {
    protected SuspendLambdaBase(Continuation completion) { super(2, completion); }
}
