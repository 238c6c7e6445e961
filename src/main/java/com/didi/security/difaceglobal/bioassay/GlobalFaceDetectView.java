/*
 * Drives the face-liveness detection screen: once onViewCreated binds the layout views, callers
 * push tips, background colours, ring progress and upload states into it, and it passes back and
 * voice taps on to the listener. onViewCreated must run first, because every view field stays null
 * until then. Tips have two modes: the paired up and down lines by default, or the single
 * detectTip once setSingleTip turns singleTip on. Colour and progress changes reach
 * RoundMaskLiveness through updateBackColor and updateProgress, which share progressAnimator so
 * that a lower value can stop a forward animation. Most capture, card and upload hooks of
 * BaseDetectView are left empty here.
 */
package com.didi.security.difaceglobal.bioassay;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.difaceglobal.R;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.dfbasesdk.utils.SystemUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

import java.util.Locale;

public class GlobalFaceDetectView extends BaseDetectView implements View.OnClickListener {

    public TextView detectTip;
    public TextView titleView;
    public TextView recognizingTipUp;
    public TextView recognizingTipDown;
    public ImageView titleLeftButton;
    public TextView voiceButton;
    public RelativeLayout rootLayout;
    /**
     * Set only by setSingleTip and never cleared here, so once it is true every later tip goes to
     * detectTip instead of the two-line pair.
     */
    public boolean singleTip = false;
    public RoundMaskLiveness roundMask;
    public GLSurfaceView cameraView;
    public RelativeLayout bioTipLayout;
    public TextView bioTip;
    public ImageView wireframeView;
    /**
     * Last forward ring animation started by updateProgress; it is kept so that updateBackColor
     * and backward updates can cancel it before it overwrites a lower progress.
     */
    public ValueAnimator progressAnimator = null;

    /**
     * Mirrors the colour last passed to updateBackColor; it starts as white, so a first update to
     * white is not logged as a change.
     */
    public int backColor = Color.WHITE;

    private boolean isColorful() {
        return OneSdkManager.isGlobalColorful();
    }

    @Override
    public int getLayout() {
        return R.layout.onesdk_face_detect_layout_global;
    }

    @Override
    public boolean isDetectPageVisible() {
        return true;
    }

    @Override
    public boolean isCaptureRequirePageVisible() {
        return false;
    }

    @Override
    public boolean isUploadPageVisible() {
        return false;
    }

    @Override
    public int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void onViewCreated(FragmentActivity activity, IDetectViewListener detectListener) {
        super.onViewCreated(activity, detectListener);
        rootLayout = ((RelativeLayout) findViewById(R.id.liveness_layout_rootRel));
        cameraView = ((GLSurfaceView) findViewById(R.id.liveness_layout_cameraView));
        detectTip = findViewById(R.id.detect_tip);
        recognizingTipUp = findViewById(R.id.recognizing_tip_up);
        recognizingTipDown = findViewById(R.id.recognizing_tip_down);
        titleView = findViewById(R.id.global_title_middle);
        titleView.setText(R.string.df_act_title);
        titleLeftButton = findViewById(R.id.global_title_left);
        // In right-to-left locales the back button swaps to icon_back_right_global so the arrow
        // matches the reversed layout.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            titleLeftButton.setImageDrawable(ResUtils.getResources().getDrawable(R.drawable.icon_back_right_global));
        }
        titleLeftButton.setOnClickListener(this);
        voiceButton = findViewById(R.id.face_voice_ctr);
        voiceButton.setOnClickListener(this);
        roundMask = findViewById(R.id.round_mask_view);

        bioTipLayout = findViewById(R.id.rl_bio_tip);
        bioTip = findViewById(R.id.recognizing_bio_tip2);

        wireframeView = findViewById(R.id.onesdk_face_wireframe);
        // Shifts the wireframe down to the stroke centre of the mask's circle; roundMask computes
        // its geometry in its constructor, which is why this works before any layout pass.
        wireframeView.setTranslationY(roundMask.getArcTop());

        // Raises app brightness to 255, the top of Android's 0–255 brightness scale.
        SystemUtils.changeAppBrightness(activity, 255);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: the title's left button asks the listener to close, the voice
        // button asks it to toggle voice, and any other id is ignored.
        int viewId = v.getId();
        if (viewId == R.id.global_title_left) {
            viewListener.onClickClose();
        } else if (viewId == R.id.face_voice_ctr) {
            viewListener.onClickVoice();
        }
    }

    @Override
    public void setRequireTitle(String title) {

    }

    @Override
    public void setRequireContent(String requireContent) {

    }

    @Override
    public void setExampleImage(String requireExampleImgUrl) {

    }

    @Override
    public void setCaptureRequirePageVisible(boolean isVisible) {

    }

    @Override
    public void setRequireCardType(String requireCardType) {

    }

    @Override
    public void setRequireRectOutlineImage(String requireImgUrl) {

    }

    @Override
    public void setManualCaptureButtonVisible(boolean isVisible) {

    }

    @Override
    public void setPageTitle(String pageTitle) {

    }

    @Override
    public void setDetectRectOutlineImage(String detectImageUrl) {

    }

    @Override
    public void setCardOutlineImage(String cardOutlineImage) {

    }

    public void setWarnInfo(String warnInfo) {

    }

    @Override
    public void showDetectTip(String tip) {
        // In two-line mode the lower line is recoloured to the error colour, because actionTip may
        // have left it in the progress colour; bioTip always gets the same text, so the bio layout
        // is current if showBioViewVisible reveals it.
        if (singleTip) {
            detectTip.setText(tip);
        } else {
            recognizingTipDown.setTextColor(ResUtils.getColor(R.color.df_face_error_text_color));
            recognizingTipDown.setText(tip);
        }
        bioTip.setText(tip);
    }

    @Override
    public void setUploadImage(Bitmap bitmap) {

    }

    @Override
    public void setBigImage(Bitmap bitmap) {

    }

    @Override
    public void setBigImagePageVisible(boolean isVisible) {

    }

    @Override
    public void setTorchSwitchVisible(boolean isVisible) {

    }

    @Override
    public void setUploadPageVisible(boolean isVisible) {

    }


    @Override
    public void setVoiceSwitchVisible(boolean isVoiceOn) {

    }

    public void showActionTipView() {

    }

    @Override
    public void playRecordAnimator(int maxDuration) {

    }

    @Override
    public void stopRecordAnimator() {

    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
        // Only the off branch changes audio, passing 0 to SystemUtils.changeMediaVolume; the on
        // branch just swaps the icon.
        if (voiceOn) {
            voiceButton.setBackgroundResource(R.drawable.df_bio_voice_on);
        } else {
            voiceButton.setBackgroundResource(R.drawable.df_bio_voice_off);
            SystemUtils.changeMediaVolume(activity, 0);
        }
    }

    @Override
    public void setTorchOn(boolean isTorchOn) {

    }

    @Override
    public void setFocusRectVisible(boolean visible) {

    }

    @Override
    public void setCardOutlineVisible(boolean visible) {

    }

    public void onUpload(int status) {
        // Upload start: onFaceOk begins the sweeping band inside the circle, the upper tip is
        // hidden but keeps its space, and the lower line shows the uploading text.
        if (roundMask != null) {
            roundMask.onFaceOk();
        }
        recognizingTipUp.setVisibility(View.INVISIBLE);
        recognizingTipDown.setText(R.string.safety_onesdk_in_uploading);
    }

    public void onUploadDone() {
        // Stops the sweep band; cancelRectAnim does nothing if the sweep never started.
        if (roundMask != null) {
            roundMask.cancelRectAnim();
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        int style = OneSdkManager.getOneSdkParam().style;
    }

    public void setSingleTip() {
        // Switches to one-line mode: detectTip becomes visible and both paired lines leave the
        // layout with GONE.
        detectTip.setVisibility(View.VISIBLE);
        recognizingTipUp.setVisibility(View.GONE);
        recognizingTipDown.setVisibility(View.GONE);
        singleTip = true;
    }

    public void actionTip(String up, String down) {
        // Single mode shows only the down text; two-line mode sets both lines and paints the lower
        // one in the progress colour, undoing any error colour left by showDetectTip.
        if (singleTip) {
            detectTip.setText(down);
        } else {
            recognizingTipUp.setText(up);
            recognizingTipDown.setTextColor(ResUtils.getColor(R.color.df_liveness_mask_progress));
            recognizingTipDown.setText(down);
        }
    }

    public View getRoot() {
        return rootLayout;
    }

    @Override
    public GLSurfaceView getCameraView() {
        return cameraView;
    }

    @Override
    public int getCameraViewWidth() {
        // Measured sizes read 0 until the camera view has gone through a layout pass.
        return cameraView.getMeasuredWidth();
    }

    @Override
    public int getCameraViewHeight() {
        return cameraView.getMeasuredHeight();
    }

    @Override
    public void getCameraViewLocation(int[] location) {
    }

    @Override
    public View getDetectRect() {
        return null;
    }

    @Override
    public int getDetectRectViewWidth() {
        return 0;
    }

    @Override
    public int getDetectRectViewHeight() {
        return 0;
    }

    @Override
    public void getDetectRectViewLocation(int[] location) {
    }

    public int getBackColor() {
        return backColor;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public String getDetectTip() {
        return null;
    }

    public void updateBackColor(int newColorIndex, int newColor, int progress) {
        // Adds a colour-change trace to the shared colour-face message only in colourful mode and
        // only when the colour really changes; the hex keeps alpha, so white is logged as
        // ffffffff.
        if (isColorful() && newColor != backColor) {
            OneSdkManager.getColorFaceMsg().append("->updateBackColor:")
                    .append("oldColor=").append(Integer.toHexString(backColor))
                    .append(",newColorIndex=").append(newColorIndex)
                    .append(",newColor=").append(Integer.toHexString(newColor));
        }
        backColor = newColor;
        rootLayout.setBackgroundColor(newColor);
        // A drop in progress must cancel any running forward animation, or its next frame would
        // call setProgress with a higher value and undo this update.
        if (progress < roundMask.getProgress() && progressAnimator != null) {
            progressAnimator.cancel();
        }
        // updateStatus applies both colour and progress and redraws only if either one differs.
        roundMask.updateStatus(newColor, progress);
    }

    public RoundMaskLiveness getRoundMask() {
        return roundMask;
    }

    public void updateProgress(int colorIndex, int all) {
        if (roundMask != null) {
            // Converts colorIndex out of all into a percent: 3 of 4 gives (int)(3/4*100)=75, and
            // any colorIndex at or above all gives 100, which is also the result when all is 0 and
            // colorIndex is not negative.
            if (colorIndex >= all) {
                colorIndex = 100;
            } else {
                colorIndex = (int) (colorIndex * 1F / all * 100F);
            }
            // A backward move cancels the forward animation and then jumps to the lower value; a
            // forward move animates from the current ring value over 300 ms, with each frame going
            // through setProgress.
            if (colorIndex < roundMask.getProgress()) {
                //逆向动画则不需要动画
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                roundMask.setProgress(colorIndex);
            } else {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                progressAnimator = ValueAnimator.ofInt(roundMask.getProgress(), colorIndex).setDuration(300);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (int) animation.getAnimatedValue();
                        roundMask.setProgress(progress);
                    }
                });
                progressAnimator.start();
            }
        }
    }

    public void drawDynamicMask(int d) {
        // Sets the ring directly, with no animation and without cancelling progressAnimator.
        roundMask.setProgress(d);
    }

    public void onDownTime(int downTime) {
    }

    public void wireframe(String borderImg) {
        // A null or empty border URL leaves the wireframe as it was; otherwise the image loader
        // fills it and it is made visible.
        if (!TextUtils.isEmpty(borderImg)) {
            DiSafetyImageLoader.with(activity).load(borderImg).into(wireframeView);
            wireframeView.setVisibility(View.VISIBLE);
        }
    }

    public void showBioViewVisible() {
        // Enters the bio error state: both tip lines go INVISIBLE and keep their space, the voice
        // button leaves the layout with GONE, and the bio tip shows the correction text in error
        // colours.
        recognizingTipUp.setVisibility(View.INVISIBLE);
        recognizingTipDown.setVisibility(View.INVISIBLE);
        voiceButton.setVisibility(View.GONE);
        bioTipLayout.setVisibility(View.VISIBLE);

        bioTip.setBackgroundResource(R.color.df_face_error_red_bg_color);
        bioTip.setTextColor(ResUtils.getColor(R.color.df_face_error_text_color));
        bioTip.setText(R.string.df_bioassay_act_correct_tip);
    }

    public void title(String title) {
        // Replaces the df_act_title text set in onViewCreated.
        titleView.setText(title);
    }
}
