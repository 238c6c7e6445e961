/*
 * Custom checkbox that shows a selector image and, on tap, plays a Lottie check or cancel
 * animation before flipping the image's selected state and notifying OnCheckListener. All click
 * handling sits on the inner ImageView, and the checked and enabled states are that view's
 * selected and enabled flags. A partly-selected mode swaps in a separate drawable, and a tap in
 * that mode clears it and reports false without animating.
 */
package com.didi.global.globalone.checkbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;

/**
 * 单选按钮
 */
public class GOCheckBox extends FrameLayout {

    public ImageView imageView;
    public LottieAnimationView lottieView;

    public Context context;
    public boolean partlySelected;

    public OnCheckListener onCheckListener;

    public GOCheckBox(Context context) {
        super(context);
        init(context);
    }

    public GOCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GOCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this frame, then wires the tap handler to the inner image rather
     * than to the frame itself.
     */
    public final void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.go_checkbox_layout, this);
        imageView = view.findViewById(R.id.radio_iv);
        lottieView = view.findViewById(R.id.radio_lav);
        imageView.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.global_one_single_checkbox_icon_selector));
        imageView.setOnClickListener(clickListener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a fixed square size from UiUtils.dip2px(context, 20.0F) in both dimensions,
        // ignoring the specs the parent offered.
        setMeasuredDimension(UiUtils.dip2px(context, 20.0F), UiUtils.dip2px(context, 20.0F));
    }

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on a partly-selected box resets to the normal selector and reports unchecked,
            // leaving the image's selected flag as it was.
            if (partlySelected) {
                imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.global_one_single_checkbox_icon_selector));
                if (onCheckListener != null) {
                    onCheckListener.onCheck(false);
                }
                partlySelected = false;
            } else {
                lottieView.setVisibility(VISIBLE);
                // Captured before the animation so the end callback toggles from the state at tap
                // time: selected picks the cancel animation and ends unselected, and unselected
                // picks the check animation and ends selected.
                final boolean isSel = imageView.isSelected();
                if (isSel) {
                    lottieView.setAnimation(R.raw.go_checkbox_cancel);
                } else {
                    lottieView.setAnimation(R.raw.go_checkbox_check);
                }
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Listeners are cleared first so this end handler runs once for this tap
                        // and is not run again by later taps.
                        lottieView.removeAllAnimatorListeners();
                        imageView.setSelected(!isSel);
                        lottieView.setVisibility(GONE);
                        lottieView.cancelAnimation();
                        lottieView.clearAnimation();
                        if (onCheckListener != null) {
                            onCheckListener.onCheck(!isSel);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Any listener passed in is discarded and the frame's own click listener is cleared, so
        // taps reach only the inner image's handler.
        super.setOnClickListener(null);
    }

    public interface OnCheckListener {
        void onCheck(boolean checked);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    /**
     * Sets the state directly, without animation and without calling OnCheckListener.
     */
    public void setChecked(boolean select) {
        imageView.setSelected(select);
    }

    public boolean getChecked() {
        return imageView.isSelected();
    }

    public void setEnable(boolean select) {
        imageView.setEnabled(select);
    }

    public boolean getEnable() {
        return imageView.isEnabled();
    }


    public void setPartlySelected(boolean partlySelected) {
        this.partlySelected = partlySelected;
        if (partlySelected) {
            // The partly-selected drawable follows the enabled flag at the time of this call.
            if (getEnable()) {
                imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.go_checkbox_partlyselected));
            } else {
                imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.go_checkbox_partlyselected_disable));
            }
        } else {
            imageView.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.global_one_single_checkbox_icon_selector));
        }
    }

    public boolean isPartlySelected() {
        return partlySelected;
    }
}
