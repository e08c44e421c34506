package app.sync;

import android.widget.Toast;

import com.valnevio.flex.MainActivity;

import kotlin.coroutines.Continuation;
import functions.TwoArgFunction;
import results.VoidResult;
import tasks.SuspendTask;

/**
 * Task that reports a failed guide load with a short toast.
 */
public final class ScheduleErrorUi extends SuspendTask implements TwoArgFunction {
    public final MainActivity activity;

    public ScheduleErrorUi(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScheduleErrorUi(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The result of invokeSuspend is discarded, so callers always get VoidResult.
        ScheduleErrorUi task = (ScheduleErrorUi) create(obj, (Continuation) obj2);
        kotlin.Unit done = VoidResult.INSTANCE;
        task.invokeSuspend(done);
        return done;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        com.bumptech.glide.d_2.d0(obj);
        // Length 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, "Error cargando guía", 0).show();
        return VoidResult.INSTANCE;
    }
}
