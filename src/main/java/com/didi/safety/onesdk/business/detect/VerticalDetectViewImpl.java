/*
 * Drives a portrait-oriented capture screen: onViewCreated binds widgets from the layout and
 * registers this object as their click listener, onClick turns each tap into a callback on
 * viewListener, and the setters let that listener switch between the live detect view, the
 * capture-requirements page, the upload-confirmation page and the enlarged-image page. Every
 * widget field stays null until onViewCreated runs, so it must be called before any other method.
 * setViewColor must come before setTorchOn(true) or setVoiceOn(true), because both read
 * viewColor.themeColor. The scan animation and the detect tip keep state across calls in
 * animatorSet and currentDetectTip.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class VerticalDetectViewImpl extends BaseDetectView implements View.OnClickListener {

    /**
     * Bound to the same view id as verticalDetectRect, so both fields refer to one view; the size
     * and location getters and the scan animation measure this view.
     */
    public View detectRect;
    public ImageView detectAnimatorView;
    /**
     * Non-null only while a scan animation is held; playRecordAnimator starts a new one only when
     * this is null, and stopRecordAnimator resets it.
     */
    public AnimatorSet animatorSet;
    /**
     * Last offsets applied to focusIcon by the touch handler in onViewCreated, kept so the icon
     * stays where the user last touched.
     */
    public float translationX;
    public float translationY;
    public GuideResponseResult.ViewColor viewColor;
    /**
     * Last tip passed to showDetectTip (or the layout's initial text), compared there to skip
     * setting unchanged text.
     */
    public String currentDetectTip;
    public GLSurfaceView cameraView;
    public View verticalDetectRect;
    public View captureRequireLayout;
    public View captureRequireCloseBtn;
    public View volumeAndTorchIcon;
    public View confirmUploadLayout;
    public TextView titleText;
    public TextView useCurrentPicBtn;
    public TextView recaptureBtn;
    public TextView detectTipText;
    public ImageView focusIcon;
    public ImageView volumeBtn;
    public ImageView torchBtn;
    public ImageView takePhotoBtn;
    public Placeholder volumePlaceholder;
    public View uploadImgContainer;
    public ImageView uploadImg;
    public ImageView exampleImage;
    public ImageView detectOutlineRect;
    public ImageView requireOutlineRect;
    public ImageView cardOutlineImage;
    public View bigUploadImgContainer;
    public ImageView bigUploadImg;
    public TextView requireTitleText;
    public TextView requireDetailText;

    @Override
    public GLSurfaceView getCameraView() {
        return cameraView;
    }

    @Override
    public int getCameraViewHeight() {
        // Measured sizes are 0 until the view has been through a layout pass, so callers need this
        // only after layout.
        return cameraView.getMeasuredHeight();
    }

    @Override
    public void getCameraViewLocation(int[] outLocation) {
        cameraView.getLocationInWindow(outLocation);
    }

    @Override
    public int getCameraViewWidth() {
        return cameraView.getMeasuredWidth();
    }

    @Override
    public View getDetectRect() {
        return detectRect;
    }

    @Override
    public int getDetectRectViewHeight() {
        return detectRect.getMeasuredHeight();
    }

    @Override
    public void getDetectRectViewLocation(int[] outLocation) {
        detectRect.getLocationInWindow(outLocation);
    }

    @Override
    public int getDetectRectViewWidth() {
        return detectRect.getMeasuredWidth();
    }

    @Override
    public String getDetectTip() {
        CharSequence tip = detectTipText.getText();
        return tip != null? tip.toString() : null;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.detect_layout_container;
    }

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_vertical_detect_layout;
    }

    @Override
    public boolean isCaptureRequirePageVisible() {
        // Visibility checks read the live view state rather than a flag, so they reflect any
        // change made through the setters.
        if (captureRequireLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDetectPageVisible() {
        // The detect page counts as visible whenever neither the upload nor the requirements
        // overlay is shown; the big-image container is not checked here.
        return !isUploadPageVisible() && !isCaptureRequirePageVisible();
    }

    @Override
    public boolean isUploadPageVisible() {
        if (confirmUploadLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The manual-capture check stands outside the else-if chain, but each view has a single
        // id, so one click fires at most one callback.
        if (R.id.vertical_btn_takephoto == id) {
            viewListener.onClickManualCapture();
        }
        if (R.id.close == id) {
            viewListener.onClickClose();
        } else if (R.id.shoot_require == id) {
            viewListener.onClickRequire();
        } else if (R.id.btn_volume == id) {
            viewListener.onClickVoice();
        } else if (R.id.btn_torch == id) {
            viewListener.onClickTorch();
        } else if (R.id.vertical_detect_rect == id) {
            viewListener.onClickDetectRect();
        } else if (R.id.capture_require_close == id) {
            viewListener.onClickCloseRequire();
        } else if (R.id.btn_zoom_in == id) {
            viewListener.onClickShowBigImg();
        } else if (R.id.close_big_upload_img == id) {
            viewListener.onClickCloseBigImg();
        } else if (R.id.use_current_pic == id) {
            viewListener.onClickConfirmUpload();
        } else if (R.id.recapture == id) {
            viewListener.onClickRecapture();
        }
    }

    @Override
    public void onViewCreated(FragmentActivity activity, IDetectViewListener detectViewListener) {
        super.onViewCreated(activity, detectViewListener);
        cameraView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        uploadImgContainer = findViewById(R.id.upload_img_container);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);
        uploadImg = (ImageView) findViewById(R.id.upload_img);
        bigUploadImgContainer = findViewById(R.id.big_upload_img_container);
        View closeBigUploadImg = bigUploadImgContainer.findViewById(R.id.close_big_upload_img);
        closeBigUploadImg.setOnClickListener(this);
        bigUploadImg = (ImageView) bigUploadImgContainer.findViewById(R.id.big_upload_img);
        volumeAndTorchIcon = findViewById(R.id.volume_and_torch_icon);
        takePhotoBtn = (ImageView) findViewById(R.id.vertical_btn_takephoto);
        takePhotoBtn.setOnClickListener(this);
        confirmUploadLayout = findViewById(R.id.confirm_upload);
        detectTipText = (TextView) findViewById(R.id.detect_tip);
        // Seeds the tip cache from the layout text so the first showDetectTip call with the same
        // text skips setText.
        currentDetectTip = detectTipText.getText() != null? detectTipText.getText().toString() : null;
        useCurrentPicBtn = (TextView) confirmUploadLayout.findViewById(R.id.use_current_pic);
        useCurrentPicBtn.setOnClickListener(this);
        recaptureBtn = (TextView) confirmUploadLayout.findViewById(R.id.recapture);
        recaptureBtn.setOnClickListener(this);
        focusIcon = (ImageView) findViewById(R.id.detection_focus_icon);
        captureRequireLayout = findViewById(R.id.shoot_require_layout);
        titleText = (TextView) findViewById(R.id.vertical_detect_title);
        exampleImage = (ImageView) findViewById(R.id.iv_require_example_image);
        detectOutlineRect = (ImageView) findViewById(R.id.iv_detect_outline_rect);
        requireOutlineRect = (ImageView) findViewById(R.id.iv_require_outline_rect);
        cardOutlineImage = (ImageView) findViewById(R.id.iv_detect_outline);
        requireTitleText = (TextView) captureRequireLayout.findViewById(R.id.vertical_shootrequire_title);
        requireDetailText = (TextView) captureRequireLayout.findViewById(R.id.vertical_shootrequire_detail);
        captureRequireCloseBtn = captureRequireLayout.findViewById(R.id.capture_require_close);
        captureRequireCloseBtn.setOnClickListener(this);
        verticalDetectRect = findViewById(R.id.vertical_detect_rect);
        verticalDetectRect.setOnClickListener(this);
        verticalDetectRect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Move the focus icon so that it is centred on the touch point
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Coordinates from the event are relative to the touched rect, while getLeft
                    // and getTop are relative to the icon's parent, so the offset lands correctly
                    // only while both share an origin; e.g. icon at left 100, top 200, size 60x60,
                    // touch at (300, 400) gives x 270, y 370 and a translation of (170, 170),
                    // which places the icon's centre at (300, 400).
                    int left = focusIcon.getLeft();
                    int top = focusIcon.getTop();
                    int width = focusIcon.getWidth();
                    int height = focusIcon.getHeight();
                    float x = event.getX() - width / 2.0f;
                    float y = event.getY() - height / 2.0f;
                    translationX = x - left;
                    translationY = y - top;
                    focusIcon.setTranslationX(translationX);
                    focusIcon.setTranslationY(translationY);
                }
                // Returning false leaves the event to the rect's own touch handling, so the click
                // listener still receives onClickDetectRect after the icon moves.
                return false;
            }
        });
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.shoot_require).setOnClickListener(this);
        volumeBtn = (ImageView) findViewById(R.id.btn_volume);
        volumeBtn.setOnClickListener(this);
        volumePlaceholder = (Placeholder) findViewById(R.id.volume_placeholder);
        torchBtn = (ImageView) findViewById(R.id.btn_torch);
        torchBtn.setOnClickListener(this);
        HollowEffectView hollowEffectView = (HollowEffectView) findViewById(R.id.vertical_detection_hollow_effect_view);
        detectRect = findViewById(R.id.vertical_detect_rect);
        detectAnimatorView = (ImageView) findViewById(R.id.detection_animator_view);
        // The hollow view is bound to the detect rect only after detectRect has been looked up,
        // since it needs the target view.
        hollowEffectView.setTargetView(detectRect, false);
    }

    @Override
    public void playRecordAnimator(int duration) {
        detectAnimatorView.setVisibility(View.VISIBLE);
        // The animator view slides down from one full rect height above its rest position to 0;
        // e.g. a rect measured at 800 px animates translationY from -800 to 0 over duration
        // milliseconds.
        int position = -detectRect.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(detectAnimatorView,"translationY",position,0).setDuration(duration);
        // While a set is held, a repeat call only makes the view visible and leaves the running
        // animation untouched; call stopRecordAnimator first to restart with a new duration.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animator);
            animatorSet.start();
        }
    }


    @Override
    public void setBigImage(Bitmap bigImgUrl) {
        bigUploadImg.setImageBitmap(bigImgUrl);
    }

    @Override
    public void setBigImagePageVisible(boolean bigImagePageVisible) {
        bigUploadImgContainer.setVisibility(bigImagePageVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCaptureRequirePageVisible(boolean captureRequirePageVisible) {
        captureRequireLayout.setVisibility(captureRequirePageVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardOutlineImage(String cardOutlineImage) {
        // Null or empty URLs skip the load, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(cardOutlineImage)) {
            DiSafetyImageLoader.with(activity)
                    .load(cardOutlineImage)
                    .into(this.cardOutlineImage);
        }
    }

    @Override
    public void setCardOutlineVisible(boolean cardOutlineVisible) {
        this.cardOutlineImage.setVisibility(cardOutlineVisible? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDetectRectOutlineImage(String detectRectOutlineImage) {
        // Same rule as the card outline: an empty URL leaves the current outline image in place.
        if (!TextUtils.isEmpty(detectRectOutlineImage)) {
            DiSafetyImageLoader.with(activity)
                    .load(detectRectOutlineImage)
                    .into(detectOutlineRect);
        }
    }

    @Override
    public void setExampleImage(String exampleImage) {
        if (!TextUtils.isEmpty(exampleImage)) {
            DiSafetyImageLoader.with(activity)
                    .load(exampleImage)
                    .into(this.exampleImage);
        }
    }

    @Override
    public void setFocusRectVisible(boolean focusRectVisible) {
        focusIcon.setVisibility(focusRectVisible? View.VISIBLE : View.GONE);
    }

    @Override
    public void setManualCaptureButtonVisible(boolean manualButtonVisible) {
        takePhotoBtn.setVisibility(manualButtonVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPageTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setRequireContent(String requireContent) {
        // Requirement text is parsed as HTML, so markup in the content is rendered rather than
        // shown literally, unlike the plain-text title.
        requireDetailText.setText(HtmlUtils.fromHtml(requireContent));
    }

    @Override
    public void setRequireRectOutlineImage(String requireRectOutlineImage) {
        if (!TextUtils.isEmpty(requireRectOutlineImage)) {
            DiSafetyImageLoader.with(activity)
                    .load(requireRectOutlineImage)
                    .into(requireOutlineRect);
        }
    }

    @Override
    public void setRequireTitle(String requireTitle) {
        requireTitleText.setText(requireTitle);
    }

    @Override
    public void setTorchOn(boolean torchOn) {
        if (torchBtn == null) {
            return;
        }
        // On-state uses the stored theme colour for the button background and off-state uses
        // white, so viewColor must already be set before this runs with true.
        if (torchOn) {
            torchBtn.setBackground(ViewColorUtils.getTorchAndVoiceBackground(viewColor.themeColor));
            torchBtn.setImageResource(R.drawable.safety_onesdk_btn_torch_on);
        } else {
            torchBtn.setBackground(ViewColorUtils.getTorchAndVoiceBackground(Color.WHITE));
            torchBtn.setImageResource(R.drawable.safety_onesdk_btn_torch_off);
        }
    }

    @Override
    public void setTorchSwitchVisible(boolean torchSwitchVisible) {
        if (torchSwitchVisible) {
            // Content id -1 empties the placeholder, so the volume button goes back to its own
            // position and the torch takes its slot.
            volumePlaceholder.setContentId(-1);
            torchBtn.setVisibility(View.VISIBLE);
        } else {
            // With the torch hidden, a visible volume button is moved into the placeholder's
            // position to fill the gap; a hidden volume button is left as it is.
            if (volumeBtn.getVisibility() == View.VISIBLE) {
                volumePlaceholder.setContentId(volumeBtn.getId());
            }
            torchBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUploadImage(Bitmap uploadImgUrl) {
        uploadImg.setImageBitmap(uploadImgUrl);
    }

    @Override
    public void setUploadPageVisible(boolean uploadPageVisible) {
        if (uploadPageVisible) {
            volumeAndTorchIcon.setVisibility(View.GONE);
            confirmUploadLayout.setVisibility(View.VISIBLE);
            uploadImgContainer.setVisibility(View.VISIBLE);
        } else {
            volumeAndTorchIcon.setVisibility(View.VISIBLE);
            confirmUploadLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the preview container's space in the layout, so
            // views placed around it do not shift when the upload page closes.
            uploadImgContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor opt) {
        // Stored for setTorchOn and setVoiceOn, which read themeColor when a switch turns on; the
        // confirm buttons are styled right away.
        viewColor = opt;
        useCurrentPicBtn.setBackground(ViewColorUtils.getPositiveBtnBackground(opt.gradientStartColor, opt.gradientEndColor));
        recaptureBtn.setBackground(ViewColorUtils.getNegativeBtnBackground(opt.themeColor));
        recaptureBtn.setTextColor(ViewColorUtils.getNegativeBtnTextColor(opt.themeColor));
    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
        // Returns quietly when views have not been bound yet, rather than styling a missing
        // button.
        if (volumeBtn == null) {
            return;
        }
        if (voiceOn) {
            volumeBtn.setBackground(ViewColorUtils.getTorchAndVoiceBackground(viewColor.themeColor));
            volumeBtn.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        }else {
            volumeBtn.setBackground(ViewColorUtils.getTorchAndVoiceBackground(Color.WHITE));
            volumeBtn.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void setVoiceSwitchVisible(boolean voiceSwitchVisible) {
        if (voiceSwitchVisible) {
            // Mirrors setTorchSwitchVisible: the volume button sits in the placeholder's slot only
            // while the torch is not visible; otherwise the placeholder is cleared and the button
            // keeps its own position.
            if (torchBtn.getVisibility() == View.VISIBLE) {
                volumePlaceholder.setContentId(-1);
            } else {
                volumePlaceholder.setContentId(volumeBtn.getId());
            }
            volumeBtn.setVisibility(View.VISIBLE);
        } else {
            volumePlaceholder.setContentId(-1);
            volumeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDetectTip(String detectTip) {
        // True whenever the new tip differs from the cached one, with null handled on either side;
        // e.g. cached "A" and new null sets the text to null, while both null or both equal skips
        // setText.
        if ((currentDetectTip != null && !currentDetectTip.equals(detectTip)) ||
                detectTip != null && !detectTip.equals(currentDetectTip)) {
            TextView textView = detectTipText;
            currentDetectTip = detectTip;
            textView.setText(detectTip);
        }
        // Visibility is applied on every call, even when the text did not change, so null and
        // empty tips always hide the view.
        if (!TextUtils.isEmpty(detectTip)) {

            detectTipText.setVisibility(View.VISIBLE);
        } else {

            detectTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRecordAnimator() {
        if (animatorSet != null) {
            // Hides the moving view, cancels the set and drops it, so the next playRecordAnimator
            // builds and starts a fresh animation; does nothing if no animation is held.
            detectAnimatorView.setVisibility(View.INVISIBLE);
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
