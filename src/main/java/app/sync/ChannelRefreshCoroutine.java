/*
 * Applies a freshly resolved media result for one channel to the activity. It acts only while the
 * coroutine is still active and that channel is still the current one. Images are shown directly
 * and their entry in resolvedUrls is removed. Streams are cached there under the channel's own
 * URL, and then playback is stopped and started again with the new URL.
 */
package app.sync;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ChannelRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the CoroutineScope received through create; invokeSuspend casts it back to check for
     * cancellation.
     */
    public Object result;
    public final MainActivity activity;
    public final int index;
    public final ResolvedMedia state;
    public final Channel channel;

    public ChannelRefreshCoroutine(MainActivity mainActivity, int index, ResolvedMedia media, Channel channel, Continuation continuationCallback) {
        super(2, continuationCallback);
        this.activity = mainActivity;
        this.index = index;
        this.state = media;
        this.channel = channel;
    }

    @Override
    public final Continuation create(Object coroutine, Continuation continuationCallback) {
        ChannelRefreshCoroutine continuation = new ChannelRefreshCoroutine(activity, this.index, this.state, this.channel, continuationCallback);

        continuation.result = coroutine;

        return continuation;
    }

    @Override
    public final Object invoke(Object coroutine, Object continuationCallback) {
        // Builds a fresh instance on each call so the scope is stored on the copy, then runs its
        // body at once with a Unit result.
        return ((ChannelRefreshCoroutine)create((CoroutineScope)coroutine, (Continuation)continuationCallback)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object continuation) {
        ResultKt.throwOnFailure(continuation);

        if (CoroutineScopeKt.isActive((CoroutineScope)this.result)) {
            int index = this.index;
            MainActivity activity = this.activity;

            // A result that arrives after the user has switched channels is discarded.
            if (activity.isCurrentChannel(index)) {
                String url = this.state.url;
                Channel channel = this.channel;

                if (this.state.isImage()) {
                    activity.resolvedUrls.remove(channel.getUrl());
                    activity.showImage(url, index);
                } else {
                    activity.resolvedUrls.put(channel.getUrl(), url);
                    // Playback is always stopped before playUrl, even when the URL is unchanged.
                    activity.stopPlayback();
                    activity.playUrl(url, index);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
