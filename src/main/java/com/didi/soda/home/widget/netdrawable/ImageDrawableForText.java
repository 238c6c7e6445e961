/*
 * Gives a TextView a drawable whose image arrives later over the network. createWithImage returns
 * an empty drawable that already has a fixed square size, so the text can reserve room for it. It
 * then starts an asynchronous load. When the loader delivers a Drawable, the result is stored in
 * the drawable field and sized to the same square, and both the drawable and the TextView are
 * invalidated so that draw paints the image.
 */
package com.didi.soda.home.widget.netdrawable;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.go_design.R;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import logging.AppLogger;

public class ImageDrawableForText extends BitmapDrawable {

    /**
     * Kept so that the load callback can ask this TextView to redraw once the image is ready.
     */
    public TextView targetView;//最终显示这个drawable的TextView
    public String imageUrl;
    /**
     * The loaded image; it stays null until the load succeeds, and draw paints nothing while it is
     * null.
     */
    public Drawable drawable;

    /**
     * The private constructor means instances are only created through createWithImage.
     */
    private ImageDrawableForText() {
    }

    public static Drawable getDrawable(ImageDrawableForText text) {
        return text.drawable;
    }

    public static void setDrawable(ImageDrawableForText text, Drawable drawable) {
        text.drawable = drawable;
    }

    public static ImageDrawableForText createWithImage(final TextView textView, String url) {
        final ImageDrawableForText imageDrawableForText = new ImageDrawableForText();
        int size = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24);
        // Bounds are set before the load starts, so the TextView lays out a square of go_dimen_24
        // pixels even while nothing is drawn.
        imageDrawableForText.setBounds(0, 0, size, size);
        FlyImageLoader.loadImage(textView.getContext(), url)
                .listener(new ImageRequestListener() {
                    @Override
                    public boolean onException(Exception e, boolean commonError) {
                        LogErrorHelper.INSTANCE.logException("ImageDrawableForText", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, boolean fromMemory, boolean secondTime) {
                        // A result that is not a Drawable is only logged, and the drawable field
                        // stays null.
                        if (o instanceof Drawable) {
                            ImageDrawableForText.setDrawable(imageDrawableForText, (Drawable) o);
                            int size = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24);
                            // The loaded image gets the same square bounds as the outer drawable,
                            // so it fills exactly the space already laid out.
                            ImageDrawableForText.getDrawable(imageDrawableForText).setBounds(0, 0, size, size);
                            imageDrawableForText.invalidateSelf();
                            // The TextView is invalidated as well, so that it repaints and picks
                            // up the newly loaded image.
                            textView.invalidate();
                        } else {
                            AppLogger.info("ImageDrawableForText", "textView.isAttachedToWindow() == false");
                        }
                        return false;
                    }
                })
                .submit();
        return imageDrawableForText;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
