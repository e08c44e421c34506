/*
 * Shows a short Toast with a fixed message on the activity when run as a coroutine body. invoke
 * creates a fresh copy for the continuation, and invokeSuspend has no suspension point, so the
 * toast appears during the call.
 */
package app.sync;

import android.widget.Toast;

import com.valnevio.flex.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ScheduleErrorUi extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ScheduleErrorUi(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScheduleErrorUi(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The result of invokeSuspend is discarded, so callers always get Unit.
        ScheduleErrorUi task = (ScheduleErrorUi) create(obj, (Continuation) obj2);
        Unit done = Unit.INSTANCE;
        task.invokeSuspend(done);
        return done;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here, so no toast is shown in that case.
        ResultKt.throwOnFailure(obj);
        // The activity is the Toast's context. Which thread this runs on depends on the dispatcher
        // the caller chooses, and Toast needs a Looper thread.
        Toast.makeText(this.activity, "Error cargando guía", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
