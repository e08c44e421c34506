/*
 * Applies an updated media result for the current channel in the same way as
 * ChannelRefreshCoroutine, but without interrupting playback needlessly. It never calls
 * stopPlayback, and it calls playUrl only when the stream differs from previousValue. Images are
 * shown and dropped from resolvedUrls. Streams always update the cache under the channel's URL,
 * even when playback is left running. All work is skipped if the scope was cancelled or the
 * channel is no longer current.
 */
package app.sync;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ChannelUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final MainActivity activity;
    public final int index;
    public final ResolvedMedia state;
    public final Channel channel;
    /**
     * The URL the channel resolved to before this update, and the only value compared against the
     * new URL.
     */
    public final String previousValue;

    public ChannelUpdateCoroutine(MainActivity mainActivity, int index, ResolvedMedia media, Channel channel, String previousValue, Continuation continuationCallback) {
        super(2, continuationCallback);
        this.activity = mainActivity;
        this.index = index;
        this.state = media;
        this.channel = channel;
        this.previousValue = previousValue;
    }

    @Override
    public final Continuation create(Object coroutine, Continuation continuationCallback) {
        ChannelUpdateCoroutine continuation = new ChannelUpdateCoroutine(activity, this.index, this.state, this.channel, this.previousValue, continuationCallback);

        continuation.result = coroutine;

        return continuation;
    }

    @Override
    public final Object invoke(Object coroutine, Object continuationCallback) {
        return ((ChannelUpdateCoroutine)create((CoroutineScope)coroutine, (Continuation)continuationCallback)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object continuation) {
        ResultKt.throwOnFailure(continuation);

        if (CoroutineScopeKt.isActive((CoroutineScope)this.result)) {
            int index = this.index;
            MainActivity activity = this.activity;

            if (activity.isCurrentChannel(index)) {
                String url = this.state.url;
                Channel channel = this.channel;

                boolean flag = this.state.isImage();
                Map map = activity.resolvedUrls;
                if (flag) {
                    map.remove(channel.getUrl());
                    activity.showImage(url, index);
                } else {
                    // The cache is updated before the comparison, so it holds the newest URL even
                    // when no restart follows.
                    map.put(channel.getUrl(), url);
                    // Only restart playback when the resolved stream actually changed.
                    if (Intrinsics.areEqual(url, this.previousValue)) {

                    } else if (MainActivity.streamKey(this.previousValue).equals(MainActivity.streamKey(url))) {

                    } else {
                        activity.playUrl(url, index);
                    }
                }
            }
        }

        return Unit.INSTANCE;
    }
}
