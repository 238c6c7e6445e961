/*
 * Loads a choice's picture into its row's image view, centre-cropped with rounded corners (radius
 * in pixels), at the given size (0: the view's own).
 */
package com.didi.soda.goodsV2.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.didi.app.nova.skeleton.image.FlyRequest;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.FlyImageLoader;

public final class GoodFixLoadImage {

    private GoodFixLoadImage() {
    }

    public static void load(Context context, String url, ImageView view, int size, int radius) {
        FlyRequest request = FlyImageLoader.loadImage(context, url).placeholder(R.drawable.customer_skin_img_placeholder_x75)
                .transform(new RoundedCornersTransformation(context, radius, 0,
                        RoundedCornersTransformation.CornerType.ALL, true));
        if (size > 0) {
            request.override(size, size);
        }
        request.into(view);
    }
}
