/*
 * Resumption point for the activity's awaitTask suspend call: on resume it records the value
 * handed back and re-enters awaitTask with itself as the continuation.
 */
package app.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.valnevio.flex.MainActivity;

public final class ActivityContinuation extends ContinuationImpl {
    public final MainActivity activity;
    /**
     * Holds the last value delivered on resume; flags carries the marker bit set below.
     */
    public Object result;
    public int flags;
    
    public ActivityContinuation(MainActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.flags |= Integer.MIN_VALUE;
        return this.activity.awaitTask(null, 0, 0, this);
    }
}
