/*
 * Called by Glide when a picture load ends for one of the two alternating image views. On success
 * the activity's slot switches at once and the new view fades to full opacity; after that the old
 * view is hidden and its elevation reset. On failure only the new view is hidden. Both methods
 * return false, so Glide still goes on to set the picture, or run its error handling, on the
 * target.
 */
package app.sync;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valnevio.flex.MainActivity;

/**
 * Swap step of the two picture views (ChannelLogoLoader): once the hidden view holds the new
 * picture it fades in over the visible one, which is then hidden, and the activity's
 * visibleImageSlot names the view now showing (1 = pngView1). A failed load hides the new view
 * again and leaves the old picture up.
 */
public final class ImageLoadListener implements RequestListener<Bitmap> {
    public final ImageView newView;
    public final MainActivity activity;
    public final ImageView oldView;
    public final int kind;

    public ImageLoadListener(ImageView newView, MainActivity mainActivity, ImageView oldView, int kind) {
        this.newView = newView;
        this.activity = mainActivity;
        this.oldView = oldView;
        this.kind = kind;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        this.newView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ImageView newView = this.newView;
        ImageView oldView = this.oldView;
        MainActivity mainActivity = this.activity;
        // Set as soon as the picture is ready, not when the fade ends.
        mainActivity.visibleImageSlot = newView == mainActivity.pngView1 ? 1 : 2;
        // The old view goes once the new one is fully opaque.
        newView.animate().alpha(1.0f).setDuration(300L).withEndAction(() -> {
            // When both references are the same view, nothing is hidden, so the picture stays up.
            if (oldView != newView) {
                oldView.setVisibility(View.GONE);
                oldView.setElevation(0.0f);
            }
        }).start();
        return false;
    }
}
