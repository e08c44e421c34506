package app.sync;

import com.valnevio.flex.Channel;
import com.valnevio.flex.EPGProgram;
import com.valnevio.flex.MainActivity;

// Callback invoked with the program picked from the list
public final class ProgramClickHandler extends S2.f_2 implements R2.l_2 {
    public final MainActivity activity;
    public final Channel channel;

    public ProgramClickHandler(MainActivity mainActivity, Channel channel) {
        super(1);
        this.activity = mainActivity;
        this.channel = channel;
    }
    @Override
    public final Object b(Object obj) {
        EPGProgram program = (EPGProgram) obj;
        S2.e.e(program, "program");
        int marker = MainActivity.initMarker;
        this.activity.onProgramSelected(program, this.channel);
        return F2.f_2.c;
    }
}
