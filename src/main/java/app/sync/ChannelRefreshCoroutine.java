package app.sync;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import coroutines.Launcher;

import functions.CoroutineLoader;

import lambdas.SuspendLambdaBase;

import results.SyncResult;

/**
 * Like ChannelUpdateCoroutine, but it always restarts a stream result, even when the URL is
 * unchanged.
 */
public final class ChannelRefreshCoroutine extends SuspendLambdaBase implements CoroutineLoader {
    public Object result;
    public final MainActivity activity;
    public final int index;
    public final ResolvedMedia state;
    public final Channel channel;

    public ChannelRefreshCoroutine(MainActivity mainActivity, int index, ResolvedMedia media, Channel channel, Continuation continuationCallback) {
        super(continuationCallback);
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
        return ((ChannelRefreshCoroutine)create((CoroutineScope)coroutine, (Continuation)continuationCallback)).invokeSuspend(SyncResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object continuation) {
        com.bumptech.glide.d_2.d0(continuation);

        // The result is dropped if the scope was cancelled or another channel became current.
        if (Launcher.isActive((CoroutineScope)this.result)) {
            int stable = MainActivity.stable;
            int index = this.index;
            MainActivity activity = this.activity;

            if (activity.isCurrentChannel(index)) {
                String url = this.state.url;
                Channel channel = this.channel;

                if (this.state.isImage()) {
                    // Image results drop the cached stream URL for this channel before the image
                    // is shown.
                    activity.resolvedUrls.remove(channel.getUrl());
                    activity.showImage(url, index);
                } else {
                    activity.resolvedUrls.put(channel.getUrl(), url);
                    // Stopped before playUrl, so replaying the same URL still restarts.
                    activity.stopPlayback();
                    activity.playUrl(url, index);
                }
            }
        }

        return SyncResult.INSTANCE;
    }
}
