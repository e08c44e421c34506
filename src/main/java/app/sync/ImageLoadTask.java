package app.sync;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.Continuation;
import app.coroutine.SuspendLambdaBase;
import app.function.CoroutineLoader;
import app.player.Player;
import app.result.SyncResult;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import com.bumptech.glide.d_2;
import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

/**
 * Shows a file for a channel. A ".png" name is shown immediately as an image. Any other name is
 * handed to ShowChannelRunnable after one second.
 */
public final class ImageLoadTask extends SuspendLambdaBase implements CoroutineLoader {
    public final MainActivity activity;
    public final Channel channel;
    public final String fileName;
    
    public ImageLoadTask(Continuation completion, Channel channel, MainActivity activity, String fileName) {
        super(completion);
        this.fileName = fileName;
        this.activity = activity;
        this.channel = channel;
    }
    
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImageLoadTask(completion, this.channel, this.activity, this.fileName);
    }
    
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ImageLoadTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(SyncResult.UNIT);
    }
    
    @Override
    public final Object invokeSuspend(Object object) {
        d_2.d0(object);
        // The match ignores case, so "LOGO.PNG" also counts.
        if (StringsKt.endsWith(fileName, ".png", true)) {
            // Dropping the URL from retryUrls stops further retries for this channel.
            this.activity.resolvedUrls.remove(this.channel.getUrl());
            final Player player = this.activity.player;
            if (player != null) {
                // The player may be null; when it exists, it is stopped so the image is not shown
                // over playing media.
                player.stop();
            }
            this.activity.showImage(this.fileName, this.activity.currentChannelIndex);
            return SyncResult.UNIT;
        }
        // The return value is the boolean result of postDelayed, not UNIT.
        return new Handler(Looper.getMainLooper()).postDelayed(new ShowChannelRunnable(this.activity, this.fileName, 2), 1000L);
    }
}
