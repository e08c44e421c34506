/*
 * Coroutine body that shows an image source on the activity, but only if it still applies: the
 * activity must be alive and the given channel index must still be active. Sources that are not
 * images are left untouched.
 */
package app.sync;

import com.valnevio.flex.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerRetryTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int channelIndex;
    public final String streamKey;
    public final ResolvedMedia source;
    
    public PlayerRetryTask(final MainActivity activity, final int channelIndex, final ResolvedMedia source, final String streamKey, final Continuation continuationCallback) {
        super(2, continuationCallback);
        this.activity = activity;
        this.channelIndex = channelIndex;
        this.source = source;
        this.streamKey = streamKey;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuationCallback) {
        return new PlayerRetryTask(this.activity, this.channelIndex, this.source, this.streamKey, continuationCallback);
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((PlayerRetryTask) create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // Checked first, so nothing touches an activity that is finishing or already destroyed.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        // If another channel became active meanwhile, this late result is dropped rather than
        // shown over it.
        if (!this.activity.isActiveIndex(this.channelIndex)) {
            return Unit.INSTANCE;
        }
        if (this.source.isImage()) {
            // The cache entry keyed by streamKey is removed before the image is shown, as
            // ImageLoadTask does for .png files.
            this.activity.resolvedUrls.remove(this.streamKey);
            this.activity.showImage(this.source.url, this.channelIndex);
        }
        return Unit.INSTANCE;
    }
}
