/*
 * Coroutine body that, for a file name, either switches the activity straight to an image or
 * schedules a channel-display runnable on the main thread one second later. For a .png name it
 * clears the channel's cached resolved URL and stops any running player before showing the image.
 */
package app.sync;

import android.os.Handler;
import android.os.Looper;

import app.player.Player;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ImageLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Channel channel;
    public final String fileName;
    
    public ImageLoadTask(Continuation completion, Channel channel, MainActivity activity, String fileName) {
        super(2, completion);
        this.fileName = fileName;
        this.activity = activity;
        this.channel = channel;
    }
    
    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies the captured channel, activity and file name into a new instance bound to the
        // given completion.
        return new ImageLoadTask(completion, this.channel, this.activity, this.fileName);
    }
    
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ImageLoadTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // The suffix test ignores case, so LOGO.PNG and logo.png both take the image path, while
        // any other name takes the delayed path.
        if (StringsKt.endsWith(fileName, ".png", true)) {
            this.activity.resolvedUrls.remove(this.channel.getUrl());
            final Player player = this.activity.player;
            if (player != null) {
                player.stop();
            }
            this.activity.showImage(this.fileName, this.activity.currentChannelIndex);
            return Unit.INSTANCE;
        }
        // The coroutine's result is the boolean from postDelayed, which is true when the runnable
        // was queued.
        return new Handler(Looper.getMainLooper()).postDelayed(new ShowChannelRunnable(this.activity, this.fileName, 2), 1000L);
    }
}
