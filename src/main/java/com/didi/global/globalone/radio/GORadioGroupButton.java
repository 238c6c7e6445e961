/*
 * Radio button meant to be driven from outside. A tap only forwards this button and the clicked
 * view to OnSelectListener, and the owner decides whether to call click. click flips the icon's
 * selected state and plays a one-shot check or cancel animation on a Lottie overlay. Selection
 * lives in the inner icon, and isSelected and setSelected read and write it instead of this
 * frame's own state.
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

public class GORadioGroupButton extends FrameLayout {

    public Context context;
    public LottieAnimationView animationView;
    public ImageView radioIcon;

    public int index;

    public OnSelectListener selectListener;

    /**
     * Does not change the selection by itself; with no select listener set, a tap does nothing.
     */
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectListener != null) {
                selectListener.onSelect(GORadioGroupButton.this, v);
            }
        }
    };

    public interface OnSelectListener {
        void onSelect(GORadioGroupButton view, View v);
    }

    public GORadioGroupButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GORadioGroupButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GORadioGroupButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        View childView = LayoutInflater.from(context).inflate(R.layout.go_radio_layout, this);
        radioIcon = childView.findViewById(R.id.radio_iv);
        animationView = childView.findViewById(R.id.radio_lav);
        radioIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.global_one_single_radio_icon_selector));
        // This call goes through the override below, which installs clickListener whatever it is
        // given.
        setOnClickListener(clickListener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(UiUtils.dip2px(context, 20), UiUtils.dip2px(context, 20));
    }

    public void click(View v) {
        final boolean isSel = radioIcon.isSelected();
        // A pressed view that is already selected returns early, so a user tap cannot turn the
        // button off. A programmatic call whose view is not pressed, as from performRadioClick,
        // can turn it off.
        if (v.isPressed() && isSel) {
            return;
        }
        animationView.setVisibility(VISIBLE);
        if(isSel){
            animationView.setAnimation(R.raw.go_radio_cancel);
        }else {
            animationView.setAnimation(R.raw.go_radio_check);
        }
        animationView.setRepeatCount(0);
        animationView.playAnimation();
        // Unlike GORadioButton, the state flips at once, before the animation ends. The end
        // listener only hides and resets the overlay and removes itself.
        radioIcon.setSelected(!isSel);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationView.removeAllAnimatorListeners();
                animationView.setVisibility(GONE);
                animationView.cancelAnimation();
                animationView.clearAnimation();
            }
        });
    }

    public OnSelectListener getSelectListener() {
        return selectListener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean isSelected() {
        return radioIcon.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        radioIcon.setSelected(selected);
    }

    /**
     * Ignores l and always re-registers clickListener, so taps keep going to the select listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(clickListener);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }
}
