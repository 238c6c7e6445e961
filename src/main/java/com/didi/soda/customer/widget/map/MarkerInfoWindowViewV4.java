/*
 * Shows a text label as a marker info window placed over a map point, and hides it with a
 * shrink-and-fade animation when the text becomes empty. setInfoText decides whether the view is
 * visible. setAnchor stores the point and a vertical offset, then re-measures the view and
 * positions it through FrameLayout margins. One shared ObjectAnimator drives scale and alpha, and
 * its end callback applies targetVisibility and puts scale and alpha back to full, so that field
 * must be written before any animation starts.
 */
package com.didi.soda.customer.widget.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.R;

public class MarkerInfoWindowViewV4 extends MapMarkerBaseView {

    public TextView infoText;

    public int anchorX;

    public int anchorY;

    /**
     * Pixels added to the top margin: positive when infoDisplayOnTop is true, negative otherwise.
     */
    public int verticalOffset;

    /**
     * Visibility applied by the animator's end callback; setInfoText sets it to GONE before
     * hiding, so a finished reverse leaves the view GONE.
     */
    public int targetVisibility;

    /**
     * Shared by animateIn and animateOut; null once the view is detached.
     */
    public ObjectAnimator animator;

    public MarkerInfoWindowViewV4(@NonNull Context context) {
        super(context);
        initView();
    }

    public MarkerInfoWindowViewV4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarkerInfoWindowViewV4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkerInfoWindowViewV4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.customer_layout_marker_station_v4, null);
        infoText = view.findViewById(R.ViewIds.customer_custom_eta_text);
        addView(view);
        // Starts hidden; only setInfoText with non-empty text makes it visible.
        setVisibility(GONE);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(ALPHA, 0.0f, 1.0f);
        PropertyValuesHolder animX = PropertyValuesHolder.ofFloat(SCALE_X, 0.0f, 1.0f);
        PropertyValuesHolder animY = PropertyValuesHolder.ofFloat(SCALE_Y, 0.0f, 1.0f);

        // Scale X, scale Y and alpha all run from 0 to 1 together, so playing the animator in
        // reverse shrinks and fades the view out.
        animator = ObjectAnimator.ofPropertyValuesHolder(this, animX, animY, alpha);
        animator.setDuration(200);

        TimeInterpolator interpolator = new DecelerateInterpolator();
        animator.setInterpolator(interpolator);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(MarkerInfoWindowViewV4.this.targetVisibility);
                // A finished hide leaves the view at full size, so the next text shows it again.
                setScaleX(1.0f);
                setScaleY(1.0f);
                setAlpha(1.0f);
            }
        });
    }

    @Override
    public void setInfoText(String infoText) {
        // Non-empty text shows the window at once, with no animation. Null or empty text hides
        // only the label and starts the reverse animation, whose end callback then applies GONE to
        // the whole view.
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

    private void animateIn() {
        if(animator == null) {
            return;
        }

        if(animator.isRunning()) {
            animator.end();
        }

        setScaleX(0.0f);
        setScaleX(0.0f);
        setAlpha(0.0f);
        // The 1200 ms delay stays on the shared animator, which is why animateOut resets the delay
        // to zero before it reverses.
        animator.setStartDelay(1200);
        animator.start();
    }

    private void animateOut() {
        if(animator == null) {
            return;
        }

        // If this view or an ancestor is hidden, or the view is detached, there is nothing to
        // animate out, so no animation starts.
        if(!isShown()) {
            return;
        }

        // A running animation is finished first, which fires its end callback, so reverse starts
        // from a settled end state.
        if(animator.isRunning()) {
            animator.end();
        }

        animator.setStartDelay(0);
        animator.reverse();
    }

    public void setAnchor(int anchorX, int anchorY, boolean infoDisplayOnTop) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;

        Context context = getContext();
        if (infoDisplayOnTop) {
            this.verticalOffset = DisplayUtils.dip2px(context, 34);
        } else {
            this.verticalOffset = -DisplayUtils.dip2px(context, 30);
        }

        updateLayoutParams();
    }

    private void updateLayoutParams() {
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST with it measures
        // the view at its natural content size.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        measure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres the view on anchorX and puts its bottom edge at anchorY, shifted by
        // verticalOffset. For example, anchorX 500 and width 200 give leftMargin 400; anchorY 300,
        // height 80 and offset 68 give topMargin 288.
        params.leftMargin = this.anchorX - measuredWidth / 2;
        params.topMargin = this.anchorY - measuredHeight + verticalOffset;
        // Negative right and bottom margins equal to the view's own size make up for the room the
        // left and top margins take from the parent, so the view keeps its measured size.
        params.rightMargin = -measuredWidth;
        params.bottomMargin = -measuredHeight;
        setLayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            // Cancelling stops further callbacks on the detached view, and nulling makes any later
            // animateIn or animateOut call return early.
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
}
