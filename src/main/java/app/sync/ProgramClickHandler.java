/*
 * Adapts a one-argument Kotlin function that hands the picked EPGProgram, together with the
 * channel captured at construction, to the activity's onProgramSelected and returns Unit.
 */
package app.sync;

import com.valnevio.flex.Channel;
import com.valnevio.flex.EPGProgram;
import com.valnevio.flex.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Callback invoked with the program picked from the list
public final class ProgramClickHandler extends Lambda implements Function1 {
    public final MainActivity activity;
    public final Channel channel;

    public ProgramClickHandler(MainActivity mainActivity, Channel channel) {
        // Arity 1 matches the single program argument of invoke.
        super(1);
        this.activity = mainActivity;
        this.channel = channel;
    }
    @Override
    public final Object invoke(Object obj) {
        EPGProgram program = (EPGProgram) obj;
        S2.e.e(program, "program");
        this.activity.onProgramSelected(program, this.channel);
        return kotlin.Unit.INSTANCE;
    }
}
