/*
 * Builds and plays the liveness action guide: initAction fills a ViewFlipper with one animated
 * image per requested action, and each move call advances it to the next image. When the locale is
 * BR and the chosen language starts with pt, move also shows the voice indicator and plays that
 * action's video through videoPlayer. As a lifecycle observer it rewinds the flipper and stops
 * video on resume, and it stops video on pause.
 */
package com.didi.security.difaceglobal.bioassay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.difaceglobal.R;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class GlobalLivenessHelper implements LifecycleObserver {

    public final ViewFlipper actionFlipper;
    public final TextView voiceTip;
    public final Context context;
    public final TextView tipText;
    public VideoPlayer videoPlayer;
    /**
     * Compared exactly against "JP" for the image set and "BR" for Portuguese voice, so any other
     * spelling, lowercase included, gets the default behaviour.
     */
    public String locale;

    public GlobalLivenessHelper(Context context, View root, String locale) {
        this.context = context;
        this.videoPlayer = new VideoPlayer(context);
        this.locale = locale;

        actionFlipper = root.findViewById(R.id.face_action_container);
        voiceTip = root.findViewById(R.id.face_voice_ctr);
        this.tipText = root.findViewById(R.id.recognizing_tip_up);
    }

    /**
     * 初始化动作
     */
    public void initAction(int[] actions) {
        // A null or empty list falls back to the single action 3, so the flipper always has at
        // least one child.
        if (actions == null || actions.length == 0) {
            actions = new int[]{3};
        }

        for (int action : actions) {
            ActionType actionType = ActionType.index(action);
            ImageView actionView = new ImageView(context);

            // The JP locale loads the getGifJp image; every other locale loads getGif.
            DiSafetyImageLoader.with(context)
                    .load(TextUtils.equals("JP", locale) ?
                            actionType.getGifJp() :
                            actionType.getGif())
                    .into(actionView);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            params.gravity = Gravity.CENTER;
            actionFlipper.addView(actionView, params);
        }

        // The in and out animations are set once here and apply to every later showNext and
        // setDisplayedChild.
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_rightin);
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_leftout);
        actionFlipper.setInAnimation(inAnimation);
        actionFlipper.setOutAnimation(outAnimation);
    }

    /**
     * 动画指定动作
     */
    public void move(int index, int action) {
        // An index with no ActionType leaves the flipper and voice untouched; otherwise the
        // flipper steps one child forward whatever the index, wrapping to the first child after
        // the last, so calls must follow the order used in initAction.
        ActionType type = ActionType.index(index);

        if (type != null) {
            actionFlipper.showNext();

            //BR多语言适配，葡萄牙语
            if ("BR".equals(this.locale)) {
                OneSdkParam oneSdkParam = OneSdkManager.getOneSdkParam();
                String language;
                if (oneSdkParam != null && !TextUtils.isEmpty(oneSdkParam.language)) {
                    // 如果参数传了语言，使用参数传的语言
                    language = oneSdkParam.language;
                } else {
                    // 没有则使用安全sdk语言
                    language = WsgSecInfo.locale(OneSdkManager.getApplicationContext());
                }

                // A case-insensitive prefix check, so pt, pt-BR and PT_br all qualify; a null
                // language plays nothing.
                if (language != null && language.toLowerCase().startsWith("pt")) {
                    voiceTip.setVisibility(View.VISIBLE);
                    videoPlayer.play(type.video);
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void reset() {
        voiceTip.setVisibility(View.INVISIBLE);
        tipText.setText(R.string.df_liveness_hold_phone);

        // Rewinds to the first action so a resumed screen starts the guide over; the call is
        // skipped when it is already there.
        if (actionFlipper.getDisplayedChild() != 0) {
            actionFlipper.setDisplayedChild(0);
        }

        videoPlayer.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        videoPlayer.stop();
    }
}
