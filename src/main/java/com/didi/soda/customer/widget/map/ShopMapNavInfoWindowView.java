/*
 * Shows a shop label with a logo image and an optional arrow as a map marker info window, and
 * fades and shrinks it away when its text becomes empty. bindShopInfo sets the text, starts an
 * asynchronous logo load through FlyImageLoader with a grey rounded placeholder, and toggles the
 * arrow. A loaded logo is written into logoView and then handed to an optional
 * OnShopLogoLoadListener. One ObjectAnimator scales and fades the view, and it is only ever played
 * in reverse, from full size down to zero.
 */
package com.didi.soda.customer.widget.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import org.jetbrains.annotations.NotNull;

public class ShopMapNavInfoWindowView extends MapMarkerBaseView {

    public ImageView logoView;
    public TextView infoText;

    /**
     * Visibility applied by the animator's end callback; set to GONE just before animateOut runs.
     */
    public int targetVisibility;

    public ObjectAnimator animator;
    /**
     * Used as the loading image, the error image and the image shown when no logo URL is given.
     */
    public GradientDrawable placeholderDrawable;

    public View arrowContainer;

    public ShopMapNavInfoWindowView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShopMapNavInfoWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopMapNavInfoWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShopMapNavInfoWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.customer_layout_shop_map_nav_marker_station, null);
        infoText = view.findViewById(R.ViewIds.customer_tv_shop_info);
        logoView = view.findViewById(R.ViewIds.customer_iv_map_nav_img);
        arrowContainer = view.findViewById(R.ViewIds.customer_custom_arrow_container);
        addView(view);
        // Hidden until setInfoText or bindShopInfo receives non-empty text.
        setVisibility(GONE);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(ALPHA, 0.0f, 1.0f);
        PropertyValuesHolder animX = PropertyValuesHolder.ofFloat(SCALE_X, 0.0f, 1.0f);
        PropertyValuesHolder animY = PropertyValuesHolder.ofFloat(SCALE_Y, 0.0f, 1.0f);

        animator = ObjectAnimator.ofPropertyValuesHolder(this, animX, animY, alpha);
        animator.setDuration(200);

        TimeInterpolator interpolator = new DecelerateInterpolator();
        animator.setInterpolator(interpolator);

        // When the animation ends, the view takes whatever targetVisibility holds at that moment,
        // back at full size and opacity, so a later non-empty text shows it again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(ShopMapNavInfoWindowView.this.targetVisibility);
                setScaleX(1.0f);
                setScaleY(1.0f);
                setAlpha(1.0f);
            }
        });

        // The corner radius uses the same dimension as the rounded-corners transform applied to
        // loaded logos, so the placeholder and the logo have the same shape.
        placeholderDrawable = new GradientDrawable();
        placeholderDrawable.setColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_color_dark_coolgrey_6));
        placeholderDrawable.setCornerRadius(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_35));
    }

    @Override
    public void setInfoText(String infoText) {
        // Follows the same text rules as bindShopInfo: non-empty text shows the view at once,
        // while null or empty text hides the label and animates the whole view out.
        if (!TextUtils.isEmpty(infoText)) {
            this.targetVisibility = VISIBLE;
            setVisibility(VISIBLE);
            this.infoText.setText(infoText);
            this.infoText.setVisibility(VISIBLE);
        } else {
            this.infoText.setVisibility(GONE);
            this.targetVisibility = GONE;
            animateOut();
        }
    }

    /**
     * Lets a caller put a drawable, such as one received through OnShopLogoLoadListener, straight
     * into the logo slot without loading it again.
     */
    public void setLogoDrawable(Drawable drawable) {
        logoView.setImageDrawable(drawable);
        invalidate();
    }

    public void bindShopInfo(String strInfoText, String logoUrl, boolean showArrow,
                             final OnShopLogoLoadListener onShopLogoLoadListener) {

        if (!TextUtils.isEmpty(strInfoText)) {
            this.targetVisibility = VISIBLE;
            setVisibility(VISIBLE);
            this.infoText.setText(strInfoText);
            this.infoText.setVisibility(VISIBLE);
        } else {
            this.infoText.setVisibility(GONE);
            this.targetVisibility = GONE;
            animateOut();
        }

        // A non-empty URL loads asynchronously. The placeholder shows meanwhile and also on
        // failure, and the listener fires only on success.
        if (!TextUtils.isEmpty(logoUrl)) {
            FlyImageLoader
                    .loadImage(getContext(), logoUrl)
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .transform(new RoundedCornersTransformation(getContext(), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_35), 0,
                            RoundedCornersTransformation.CornerType.ALL, true))
                    .intoDrawableImageView(getContext(), logoView, new ImageResourceReadyListener() {
                        @Override
                        public void onResourceReady(@NotNull Drawable drawable) {
                            // The callback sets the drawable itself, then passes it on; a null
                            // listener is allowed.
                            logoView.setImageDrawable(drawable);
                            if (null != onShopLogoLoadListener) {
                                onShopLogoLoadListener.onShopLogoLoadSuccess(drawable);
                            }
                        }
                    });
        } else {
            // With no URL the placeholder is set directly and the listener is never called.
            logoView.setImageDrawable(placeholderDrawable);
        }
        // Set on every bind, so an earlier arrow state never carries over.
        arrowContainer.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    private void animateOut() {
        if (animator == null) {
            return;
        }

        // If the view or an ancestor is hidden, or the view is detached, no animation starts.
        if (!isShown()) {
            return;
        }

        // A running animation is finished first, which fires the end callback, so reverse starts
        // from a settled state.
        if (animator.isRunning()) {
            animator.end();
        }

        animator.setStartDelay(0);
        // Plays scale and alpha from 1 down to 0 with no delay; the end callback then applies
        // GONE.
        animator.reverse();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            // Cancelling stops further end callbacks on the detached view, and nulling makes
            // animateOut return early from then on.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Notified only when a logo URL loads successfully, after the drawable is already in logoView.
     */
    public interface OnShopLogoLoadListener {
        void onShopLogoLoadSuccess(Drawable drawable);
    }
}
