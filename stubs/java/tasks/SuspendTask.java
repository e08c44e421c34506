// Stand-in name for kotlin.coroutines.jvm.internal.SuspendLambda of arity 2 (the first commit extends it as tasks.SuspendTask): the real class under this name.
package tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class SuspendTask extends SuspendLambda {
    protected SuspendTask(Continuation completion) { super(2, completion); }
}
