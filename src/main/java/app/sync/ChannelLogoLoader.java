/*
 * Handles the result of a media probe for one channel, but only while the activity's UI is still
 * active. A result that is not an image has its URL stored under the channel's own URL, and then
 * the channel is played. An image result is loaded into whichever of the two image views is
 * hidden, and ImageLoadListener is given both views so it can do the swap. invoke builds a fresh
 * copy with the given continuation through create and runs invokeSuspend on it once. That body has
 * no suspension point, so it always returns Unit.
 */
package app.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ChannelLogoLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final ResolvedMedia probeResult;
    public final Channel channel;

    public ChannelLogoLoader(MainActivity mainActivity, ResolvedMedia probeResult, Channel channel, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.probeResult = probeResult;
        this.channel = channel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelLogoLoader(this.activity, this.probeResult, this.channel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChannelLogoLoader) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so nothing below runs on a failed
        // result.
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        boolean active = mainActivity.isUiActive();
        Unit done = Unit.INSTANCE;
        // An inactive UI leaves the map, playback and both image views untouched.
        if (!active) {
            return done;
        }
        ResolvedMedia probeResult = this.probeResult;
        boolean isImage = probeResult.isImage();
        String str = probeResult.url;
        if (!isImage) {
            // The entry is written before playChannel is called, so it is already in the map when
            // playback starts for this channel.
            Map map = mainActivity.resolvedUrls;
            map.put(this.channel.getUrl(), str);
            MainActivity.playChannel(mainActivity, this.channel);
        } else {
            // the hidden image view takes the new picture, the visible one is handed over for the swap
            int slot = mainActivity.visibleImageSlot;
            // A slot value of 1 loads into pngView2 and hands over pngView1 as the old view. Any
            // other value, such as 0 or 2, loads into pngView1 instead.
            ImageView imageView = slot == 1 ? mainActivity.pngView2 : mainActivity.pngView1;
            ImageView imageView2 = slot == 1 ? mainActivity.pngView1 : mainActivity.pngView2;
            // The incoming view starts fully transparent but is raised to elevation 24, so it sits
            // above the other view while still invisible.
            imageView.setAlpha(0.0f);
            imageView.setVisibility(View.VISIBLE);
            imageView.setElevation(24.0f);
            String imageUrl = MainActivity.buildImageUrl(str);
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            String deviceId = mainActivity.deviceId;
            builder.addHeader("User-Agent", "FLX2-".concat(deviceId));
            // The request carries the device tag header, so it goes through GlideUrl rather than
            // a plain string URL.
            LazyHeaders headers = builder.build();
            GlideUrl streamUrl = new GlideUrl(imageUrl, headers);
            RequestManager manager = Glide.with(mainActivity);
            // The request skips the disk cache and Glide's own animation, and the decoded bitmap
            // goes into the hidden view. Listener mode 1 is given the new view, the activity and
            // the old view.
            manager.asBitmap().load(streamUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new ImageLoadListener(imageView, mainActivity, imageView2, 1)).into(imageView);
        }
        return done;
    }
}
