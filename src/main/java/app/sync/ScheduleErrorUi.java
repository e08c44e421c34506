package app.sync;

import android.widget.Toast;

import com.valnevio.flex.MainActivity;

import continuations.ContinuationCallback;
import functions.TwoArgFunction;
import results.VoidResult;
import tasks.SuspendTask;

/**
 * Task that reports a failed guide load with a short toast.
 */
public final class ScheduleErrorUi extends SuspendTask implements TwoArgFunction {
    public final MainActivity activity;

    public ScheduleErrorUi(MainActivity mainActivity, ContinuationCallback continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final ContinuationCallback create(Object obj, ContinuationCallback continuation) {
        return new ScheduleErrorUi(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The result of invokeSuspend is discarded, so callers always get VoidResult.
        ScheduleErrorUi task = (ScheduleErrorUi) create(obj, (ContinuationCallback) obj2);
        VoidResult done = VoidResult.INSTANCE;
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
