/*
 * Standalone animated radio toggle. init inflates an icon and a Lottie overlay. A tap on the icon
 * plays a check or cancel animation, then flips the icon's selected state and reports the new
 * state to an optional OnSelectListener. The icon's selected flag is the only checked state, and
 * getChecked and setChecked read and write it directly.
 */
package com.didi.global.globalone.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;

public class GORadioButton extends FrameLayout {

    public Context context;
    public LottieAnimationView animationView;
    public ImageView radioIcon;

    public OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelect(boolean isSelect);
    }

    /**
     * The state is read before the animation starts and flipped only in onAnimationEnd, so
     * getChecked still returns the old value while the animation plays. The end listener removes
     * every animator listener, so it runs once per tap.
     */
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final boolean isSel = radioIcon.isSelected();
            animationView.setVisibility(VISIBLE);
            if(isSel){
                animationView.setAnimation(R.raw.go_radio_cancel);
            }else {
                animationView.setAnimation(R.raw.go_radio_check);
            }
            // A repeat count of 0 plays the animation a single time, so onAnimationEnd fires after
            // one pass.
            animationView.setRepeatCount(0);
            animationView.playAnimation();
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animationView.removeAllAnimatorListeners();
                    radioIcon.setSelected(!isSel);
                    animationView.setVisibility(GONE);
                    animationView.cancelAnimation();
                    animationView.clearAnimation();
                    if (selectListener != null) {
                        selectListener.onSelect(!isSel);
                    }
                }
            });
        }
    };

    public GORadioButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GORadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GORadioButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clicks are wired to the inner icon rather than to this frame, which is why the frame's own
     * click listener is blocked further down.
     */
    public final void init(Context context) {
        this.context = context;
        View childView = LayoutInflater.from(context).inflate(R.layout.go_radio_layout, this);
        radioIcon = childView.findViewById(R.id.radio_iv);
        animationView = childView.findViewById(R.id.radio_lav);
        radioIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.global_one_single_radio_icon_selector));
        radioIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure still runs so the children get measured. The result is then replaced
        // with UiUtils.dip2px(context, 20) for both width and height, whatever size the parent
        // offers.
        setMeasuredDimension(UiUtils.dip2px(context, 20), UiUtils.dip2px(context, 20));
    }

    /**
     * Sets the state at once, with no animation and without calling the select listener.
     */
    public void setChecked(boolean checked) {
        radioIcon.setSelected(checked);
    }

    public boolean getChecked() {
        return radioIcon.isSelected();
    }

    public void setEnable(boolean enable) {
        radioIcon.setEnabled(enable);
    }

    public boolean getEnable() {
        return radioIcon.isEnabled();
    }

    /**
     * Always registers null on the frame, so any listener passed in is dropped. Taps reach
     * clickListener only through the icon.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(null);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }
}
