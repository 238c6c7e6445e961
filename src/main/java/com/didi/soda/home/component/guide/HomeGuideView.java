/*
 * Shows the home guide screen: a full-screen background with an enlarge animation, with a title,
 * login button and logo animated in, and a skip area shown once the button's slide ends. Taps on
 * the login and skip areas are debounced and passed to the presenter's login and skip. Lifecycle
 * hooks drive the animations: onCreate loads the background and starts the slide-ins, onResume
 * starts the enlarge animation, onStop clears it and onDestroy clears the image.
 * startMaskAnimation expands a fading mask and reports its end through the caller's listener.
 */
package com.didi.soda.home.component.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.image.Fly;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.rfusion.widget.button.RFMainButton;
import com.didi.soda.customer.R;
import com.didi.soda.customer.animation.AnimInterpolators;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import com.didi.app.nova.skeleton.mvp.IView;

import databinding.HomeGuideLayoutBinding;

public class HomeGuideView extends IView<HomeGuidePresenter> {

    public ImageView bgImage;
    public View maskView;
    public View loginArea;
    public View skipArea;
    public View logoView;

    public RFMainButton loginButton;
    public TextView titleText;

    public Animation enlargeAnim;

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToRoot is true, so the binding adds the layout to the container itself. The views
        // are cached in fields so later methods need no lookups.
        HomeGuideLayoutBinding homeGuideLayoutBinding = HomeGuideLayoutBinding.inflate(inflater, container, true);
        bgImage = homeGuideLayoutBinding.bgImage;
        loginArea = homeGuideLayoutBinding.loginArea;
        maskView = homeGuideLayoutBinding.maskView;
        logoView = homeGuideLayoutBinding.logoView;
        skipArea = homeGuideLayoutBinding.skipArea;
        loginButton = homeGuideLayoutBinding.loginButton;
        titleText = homeGuideLayoutBinding.titleText;
        return homeGuideLayoutBinding.getRoot();
    }

    public final void clearBgAnimation() {
        bgImage.clearAnimation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // loadBackground also starts the entry animations, so the slide-ins begin in onCreate,
        // before onResume starts the enlarge animation.
        loadBackground();
        loginArea.setOnClickListener(view -> onLoginClick(view));
        logoView.setVisibility(View.GONE);
        loginButton.setText(ResourceUtils.getString(R.string.customer_splash_login, "DiDi"));
        skipArea.setOnClickListener(view -> onSkipClick(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image request tied to bgImage once the view is destroyed.
        Fly.clear(bgImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground. onStop clears the animation, so each resume
        // plays it again from the start.
        startEnlargeAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearBgAnimation();
    }

    private void onLoginClick(View v) {
        // A tap that ClickUtils treats as too soon after the last one is dropped, so a double tap
        // does not call login twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        getPresenter().login();
    }

    private void onSkipClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        getPresenter().skip();
    }

    public final void startEntryAnimations() {
        // Animate views in
        final ObjectAnimator animator1 = createSlideInAnimator(titleText);
        // Delays of 100, 200 and 250 ms stagger the three views. Each slide lasts 400 ms, so the
        // button's slide ends at 600 ms.
        animator1.setStartDelay(100);
        animator1.start();

        final ObjectAnimator animator2 = createSlideInAnimator(loginButton);
        animator2.setStartDelay(200);
        animator2.start();
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The skip area appears only after the login button has finished sliding in.
                skipArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The guide counts as shown once the button's slide starts, not when the screen
                // opens.
                CustomerSystemUtil.setHasShownGuide(true);
            }
        });

        final ObjectAnimator animator3 = createSlideInAnimator(logoView);
        animator3.setStartDelay(250);
        animator3.start();
    }

    public final ObjectAnimator createSlideInAnimator(View target) {
        // The view starts 115 dp below its place and fully transparent, then rises while fading
        // in. Converting dp to pixels keeps the distance the same physical size on every screen
        // density.
        final float distance = DisplayUtils.dip2px(getContext(), 115f);
        final PropertyValuesHolder pvhTranslation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, distance, 0);
        final PropertyValuesHolder pvhScaleOff = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslation, pvhScaleOff);
        animator.setDuration(400);
        animator.setInterpolator(AnimInterpolators.getInterpolator());
        return animator;
    }

    public final void loadBackground() {
        // Decodes the background at screen size, center-cropped and without the memory cache,
        // using the disk cache policy shared through FlyImageLoader.
        Fly.with(getScopeContext())
                .load(R.drawable.customer_home_guide_bg)
                .override(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()))
                .skipMemory(true)
                .diskCacheStrategy(FlyImageLoader.DISK_CACHE_STRATEGY)
                .centerCrop()
                .into(bgImage);
        startEntryAnimations();
    }

    public final void startMaskAnimation(AnimatorListenerAdapter listener) {
        // Made visible first because it starts at scale 0. It grows to half the screen height in
        // each axis while alpha falls from 0.3 to 0, so on a 2000 px tall screen the scale ends at
        // 1000.
        maskView.setVisibility(View.VISIBLE);

        final PropertyValuesHolder valueOff = PropertyValuesHolder.ofFloat(View.ALPHA, 0.3f, 0f);
        final PropertyValuesHolder valueScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, DisplayUtils.getScreenHeight(getContext()) * 0.5f);
        final PropertyValuesHolder valueScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, DisplayUtils.getScreenHeight(getContext()) * 0.5f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(maskView, valueOff, valueScaleX, valueScaleY);
        animator.setDuration(500);
        animator.setInterpolator(AnimInterpolators.getInterpolator());
        // The caller's listener learns when the 500 ms expansion ends.
        animator.addListener(listener);
        animator.start();
    }

    public final void startEnlargeAnimation() {
        // Loaded once and reused on later resumes. A repeat count of 1 plays it twice in all.
        if (enlargeAnim == null) {
            enlargeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.customer_enlarge);
            enlargeAnim.setRepeatCount(1);
        }
        bgImage.startAnimation(enlargeAnim);
    }
}
