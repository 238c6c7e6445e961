/*
 * Binds the views of a landscape card-detection screen and drives its sub-pages: the live detect
 * page, the capture-requirement page, the upload confirmation page and the big-image page. Each
 * sub-page is shown or hidden by view visibility, and isDetectPageVisible is derived from the
 * other two states rather than stored. onViewCreated must run first, because every other method
 * dereferences the view fields it fills in. Taps are routed through the single onClick to the
 * matching viewListener callback. setViewColor stores the theme that setVoiceOn and setTorchOn
 * read when switching on, so it is expected to run before them.
 */
package com.didichuxing.security.globalOcr.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.globalOcr.R;

/**
 * 有多个子页（详情页，拍摄要求页，确认图片页，大图展示页）
 */
public class GlobalOcrDetectViewImpl extends BaseDetectView implements View.OnClickListener {

    /**
     * Static, so each onViewCreated overwrites it and every instance shares the latest value.
     */
    public static DiSafetyImageLoader      imageLoader;

    //详情
    public ConstraintLayout                detectLayoutContainer;
    public GLSurfaceView                   cameraView;
    /**
     * Optional view; setUploadPageVisible only toggles it while it is non-null.
     */
    public View                            bottomView;
    public TextView                        pageTitle;
    public FrameLayout                     rightTopContainer;
    public ImageView                       titleRightButton;
    public ImageView                       voiceButton;
    public ImageView                       torchButton;
    public ImageView                       manualCaptureButton;
    /**
     * Placeholder next to the volume button; setTorchSwitchVisible clears its content id when the
     * torch is shown.
     */
    public Placeholder                     volumePlaceholder;
    public BubbleView                      bubbleView;   //气泡TIP
    public TextView                        detectTipView;
    public ImageView                       exampleImage;
    public ImageView                       detectFrameImage;
    public ImageView                       cardOutlineImage;
    public View                            detectRect;
    public ImageView                       animatorView;
    public AnimatorSet                     recordAnimatorSet;
    /**
     * Theme colors saved by setViewColor; setVoiceOn(true) and setTorchOn(true) read themeColor
     * from it.
     */
    public GuideResponseResult.ViewColor   viewColor;
    public Activity                        activity;
    public ImageView                       focusIcon;
    /**
     * Offset last applied to focusIcon by the touch listener, relative to the icon's laid-out
     * position.
     */
    public float                           translationX;
    public float                           translationY;

    /**
     * Set through setIsAlbum; it picks the upload preview's scale type and the recapture button
     * text in resetUploadPage.
     */
    public boolean                         isAlbum;
    /**
     * Last tip text written to detectTipView, cached so showDetectTip can skip setText when the
     * text is unchanged.
     */
    public String                          detectTip;
    // 切换检测页或上传页
    public View                            uploadPageLayout;
    public TextView                        uploadCardType;
    public TextView                        uploadCardInfo;
    public ImageView                       uploadImage;
    public TextView                        uploadButton;
    public TextView                        recaptureButton;
    public View                            recaptureDivider;

    //拍摄要求页
    public View                            captureRequireLayout;
    public TextView                        requireTitle;
    public TextView                        requireCardType;
    public TextView                        requireContent;
    public ImageView                       requireOutlineImage;
    public View                            captureRequireCloseButton;

    //大图查看页
    public View                            bigImagePage;
    public ImageView                       bigImage;

    @Override
    public int getLayout() {
        return R.layout.global_onesdk_horizontal_detect_layout;
    }

    /**
     * Same id that onViewCreated looks up as detectLayoutContainer.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.detect_layout_container;
    }

    /**
     * Looks up every view once and attaches this object as the click listener for each interactive
     * one, so all later setters and getters work on these cached references.
     */
    @Override
    public void onViewCreated(FragmentActivity activity, IDetectViewListener viewListener) {
        super.onViewCreated(activity, viewListener);
        this.activity = activity;

        // Reassigns the static loader to the current activity.
        imageLoader = DiSafetyImageLoader.with(activity);
        detectLayoutContainer = (ConstraintLayout) findViewById(R.id.detect_layout_container);
        cameraView = (GLSurfaceView) findViewById(R.id.detect_surface);

        // 确认上传和重拍页面
        uploadPageLayout = findViewById(R.id.capture_confirm_layout);
        uploadCardType = (TextView) uploadPageLayout.findViewById(R.id.certificate_type_check);
        uploadCardInfo = (TextView) uploadPageLayout.findViewById(R.id.global_certificate_info);
        // The preview area on the upload page opens the big-image page via onClickShowBigImg.
        findViewById(R.id.rl_image_big).setOnClickListener(this);
        uploadImage = (ImageView) findViewById(R.id.example_image_check);

        // 大图展示页面
        bigImagePage = findViewById(R.id.view_check_big_image);
        bigImagePage.findViewById(R.id.img_close_big_image).setOnClickListener(this);
        bigImage = (ImageView) bigImagePage.findViewById(R.id.img_big_image);

        // 拍照按钮
        manualCaptureButton = (ImageView) findViewById(R.id.camera_control);
        manualCaptureButton.setOnClickListener(this);

        // 气泡提示view, 用于显示”拍照“按钮的提示
        bubbleView = (BubbleView) findViewById(R.id.bubble_view);

        detectTipView = (TextView) findViewById(R.id.detect_tip);
        // Seeds the cache from the layout's initial text, so the first showDetectTip call compares
        // against what is already displayed.
        detectTip = detectTipView.getText() != null ? detectTipView.getText().toString() : null;

        // 确认上传和重拍按钮
        uploadButton = (TextView) uploadPageLayout.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        recaptureButton = (TextView) uploadPageLayout.findViewById(R.id.btn_recapture);
        recaptureButton.setOnClickListener(this);
        recaptureDivider = uploadPageLayout.findViewById(R.id.confirm_recapture_dist);

        focusIcon = (ImageView) findViewById(R.id.detection_focus_icon);

        // 设置拍摄要求页Layout
        captureRequireLayout = findViewById(R.id.capture_require_layout);

        pageTitle = (TextView) findViewById(R.id.bankcard_detect_title);
        pageTitle.setVisibility(View.VISIBLE);
        rightTopContainer = (FrameLayout) findViewById(R.id.right_top_view_container);
        exampleImage = (ImageView) findViewById(R.id.iv_require_example_image);
        detectFrameImage = (ImageView) findViewById(R.id.iv_detect_frame);
        requireOutlineImage = (ImageView) findViewById(R.id.iv_require_outline);
        cardOutlineImage = (ImageView) findViewById(R.id.iv_detect_outline);
        requireTitle = (TextView) captureRequireLayout.findViewById(R.id.capture_require_title);
        requireCardType = (TextView) captureRequireLayout.findViewById(R.id.certificate_type_require);
        requireContent = (TextView) captureRequireLayout.findViewById(R.id.capture_require_detail);
        captureRequireCloseButton = captureRequireLayout.findViewById(R.id.capture_require_close);
        captureRequireCloseButton.setOnClickListener(this);

        detectRect = findViewById(R.id.hktaxi_detect_rect);
        detectRect.setOnClickListener(this);
        // detectRect has both a click and a touch listener; the touch listener only moves the
        // focus icon, and the click is reported separately.
        detectRect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first finger down moves the icon; moves and ups are ignored.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int pLeft = focusIcon.getLeft();
                    int pTop = focusIcon.getTop();
                    int width = focusIcon.getWidth();
                    int height = focusIcon.getHeight();
                    // The event coordinates are in detectRect's space; subtracting half the icon
                    // size centres the icon on the touch point. Example: a 40x40 icon laid out at
                    // left 100, top 50, touched at (300, 200), gives x=280, y=180 and a
                    // translation of (180, 130).
                    float x = event.getX() - width / 2.0f;
                    float y = event.getY() - height / 2.0f;

                    translationX = x - pLeft;
                    translationY = y - pTop;
                    focusIcon.setTranslationX(translationX);
                    focusIcon.setTranslationY(translationY);
                }
                // Returning false leaves the event unconsumed, so the click listener on detectRect
                // still receives the tap.
                return false;
            }
        });
        findViewById(R.id.rl_close).setOnClickListener(this);

        titleRightButton = (ImageView) findViewById(R.id.img_title_right);
        titleRightButton.setOnClickListener(this);
        // The title's right button starts with the notification icon and opens the requirement
        // page (see onClick).
        titleRightButton.setImageResource(R.drawable.global_tip_notification);

        voiceButton = (ImageView) findViewById(R.id.img_volume);
        voiceButton.setOnClickListener(this);
        volumePlaceholder = (Placeholder) findViewById(R.id.volume_placeholder);

        torchButton = (ImageView) findViewById(R.id.torch_control_detect);
        torchButton.setOnClickListener(this);

        HollowEffectView hollowEffectView = (HollowEffectView) findViewById(R.id.detection_hollow_effect_view);
        detectRect = findViewById(R.id.hktaxi_detect_rect);
        animatorView = (ImageView) findViewById(R.id.detection_animator_view);
        // Passes detectRect to the hollow effect view as its target view.
        hollowEffectView.setTargetView(detectRect, true);
    }

    @Override
    public GLSurfaceView getCameraView() {
        return cameraView;
    }

    /**
     * Measured sizes are 0 until the view has gone through a measure pass, so these getters are
     * meaningful only after layout.
     */
    @Override
    public int getCameraViewWidth() {
        return cameraView.getMeasuredWidth();
    }

    @Override
    public int getCameraViewHeight() {
        return cameraView.getMeasuredHeight();
    }

    /**
     * Fills location with window coordinates; the caller must pass an array of at least two ints.
     */
    @Override
    public void getCameraViewLocation(int[] location) {
        cameraView.getLocationInWindow(location);
    }

    @Override
    public View getDetectRect() {
        return detectRect;
    }

    @Override
    public int getDetectRectViewWidth() {
        return detectRect.getMeasuredWidth();
    }

    @Override
    public int getDetectRectViewHeight() {
        return detectRect.getMeasuredHeight();
    }

    @Override
    public void getDetectRectViewLocation(int[] location) {
        detectRect.getLocationInWindow(location);
    }

    @Override
    public void setRequireTitle(String title) {
        requireTitle.setText(title);
    }

    @Override
    public void setRequireCardType(String requireCardType) {
        this.requireCardType.setText(requireCardType);
    }

    @Override
    public void setRequireContent(String requireContent) {
        // The requirement text is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        this.requireContent.setText(HtmlUtils.fromHtml(requireContent));
    }

    /**
     * 显示上传页时，是否隐藏拍摄要求按钮
     */
    public boolean isCaptureRequireBtnHide() {
        // True when titleRightButton is no longer the view the container finds under its id.
        // Example: after replaceUploadPageCaptureRequireButton(null) the lookup returns null,
        // which differs from the button, so the result is true; after resetUploadPage puts the
        // button back, it is false.
        return titleRightButton != rightTopContainer.findViewById(titleRightButton.getId());
    }

    @Override
    public boolean isCaptureRequirePageVisible() {
        return captureRequireLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCaptureRequirePageVisible(boolean visible) {
        captureRequireLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isDetectPageVisible() {
        // The detect page counts as visible whenever neither the upload page nor the requirement
        // page is visible; the big-image page is not considered.
        return !isUploadPageVisible() && !isCaptureRequirePageVisible();
    }

    @Override
    public boolean isUploadPageVisible() {
        // setUploadPageVisible(false) makes the layout INVISIBLE rather than GONE; either way this
        // returns false.
        return uploadPageLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPageTitle(String title) {
        pageTitle.setText(title);
    }

    @Override
    public void setVoiceSwitchVisible(boolean visible) {
        voiceButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVoiceOn(boolean on) {
        if (voiceButton == null) {
            return;
        }
        if (on) {
            // Tints the volume-on icon with the theme color, passing 0xFFFF7E33 as the default
            // color argument; the off state uses the plain off icon.
            int themeColor = ViewColorUtils.parseColor(viewColor.themeColor, 0xFFFF7E33);
            Drawable volumeDrawable = activity.getResources().getDrawable(R.drawable.safety_onesdk_icon_volume_on);
            volumeDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            voiceButton.setImageDrawable(volumeDrawable);
        } else {
            voiceButton.setImageResource(R.drawable.safety_onesdk_icon_volume_off);
        }
    }

    @Override
    public void setTorchSwitchVisible(boolean visible) {
        // Acts only when visible is true; a false argument leaves the torch button and the
        // placeholder unchanged.
        if (visible) {
            // Clearing the content id detaches the volume button from the placeholder before the
            // torch button is shown.
            volumePlaceholder.setContentId(-1);
            torchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTorchOn(boolean on) {
        if (torchButton == null) {
            return;
        }
        // On uses the theme color for the button background; off uses white.
        if (on) {
            torchButton.setBackground(ViewColorUtils.getTorchAndVoiceBackground(viewColor.themeColor));
            torchButton.setImageResource(R.drawable.safety_onesdk_btn_torch_on);
        } else {
            torchButton.setBackground(ViewColorUtils.getTorchAndVoiceBackground(0xFFFFFFFF));
            torchButton.setImageResource(R.drawable.safety_onesdk_btn_torch_off);
        }
    }

    @Override
    public void setUploadImage(Bitmap bitmap) {
        // Album images are scaled to fit inside without distortion, while camera captures are
        // stretched to fill the view.
        if (isAlbum) {
            uploadImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            uploadImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        uploadImage.setImageBitmap(bitmap);
    }

    @Override
    public void setBigImage(Bitmap bitmap) {
        bigImage.setImageBitmap(bitmap);
    }

    @Override
    public void setBigImagePageVisible(boolean visible) {
        bigImagePage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUploadPageVisible(boolean visible) {
        // Showing the upload page hides the detect chrome (bottom view, title, volume and
        // title-right buttons); hiding it restores them. Visibility of the upload layout itself
        // uses INVISIBLE on hide, so it keeps its layout space.
        if (visible) {
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
            pageTitle.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            uploadPageLayout.setVisibility(View.VISIBLE);
            titleRightButton.setVisibility(View.GONE);
        } else {
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            pageTitle.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            uploadPageLayout.setVisibility(View.INVISIBLE);
            titleRightButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        // The same theme feeds the upload button's gradient and the manual capture button's tint;
        // it is also kept for later torch and voice updates.
        this.viewColor = viewColor;
        uploadButton.setBackground(ViewColorUtils.getPositiveBtnBackground(viewColor.gradientStartColor,
                viewColor.gradientEndColor));
        int themeColor = ViewColorUtils.parseColor(viewColor.themeColor, 0xFFFF7E33);
        Drawable localDrawable = activity.getResources().getDrawable(R.drawable.degrade_shot_button);
        localDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        manualCaptureButton.setImageDrawable(localDrawable);
    }

    @Override
    public void setExampleImage(String url) {
        // A null or empty URL leaves the current image unchanged; the Uri overloads below load
        // without this check.
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(exampleImage);
        }
    }

    @Override
    public void setDetectRectOutlineImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(detectFrameImage);
        }
    }

    @Override
    public void setCardOutlineImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(cardOutlineImage);
        }
    }

    @Override
    public void setDetectRectOutlineImage(Uri url) {
        DiSafetyImageLoader.with(activity).load(url).into(detectFrameImage);
    }

    @Override
    public void setCardOutlineImage(Uri url) {
        DiSafetyImageLoader.with(activity).load(url).into(cardOutlineImage);
    }

    @Override
    public void setCardOutlineVisible(boolean visible) {
        // The detect frame is shown on every call; only the card outline toggles, and INVISIBLE
        // keeps its space so the layout doesn't shift.
        detectFrameImage.setVisibility(View.VISIBLE);
        if (visible) {
            cardOutlineImage.setVisibility(View.VISIBLE);
        } else {
            cardOutlineImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRequireRectOutlineImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(requireOutlineImage);
        }
    }

    @Override
    public void setFocusRectVisible(boolean visible) {
        focusIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getDetectTip() {
        CharSequence tip = detectTipView.getText();
        if (tip != null) {
            return tip.toString();
        } else {
            return null;
        }
    }

    @Override
    public void showDetectTip(String tip) {
        // Writes the text only when old and new differ, with two nulls counted as equal. Example:
        // cached null and new "" differ, so the text is set; visibility is then recomputed on
        // every call, and an empty or null tip hides the view.
        if ((detectTip != null && !detectTip.equals(tip)) || (tip != null && !tip.equals(detectTip))) {
            detectTip = tip;
            detectTipView.setText(tip);
        }
        if (!TextUtils.isEmpty(tip)) {
            detectTipView.setVisibility(View.VISIBLE);
        } else {
            detectTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void playRecordAnimator(int during, Animator.AnimatorListener listener) {
        // Shows the tip, swaps the frame to the success drawable and slides animatorView down from
        // one detectRect height above to its resting position. Example: a 600 px rect and
        // during=2000 animate translationY from -600 to 0 over 2000 ms at a linear rate. While
        // recordAnimatorSet is non-null, a later call still updates the tip and frame but the new
        // animator is not played and the listener is not added.
        showDetectTip(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV));
        detectFrameImage.setImageDrawable(OneSdkManager.getApplicationContext().getDrawable(R.drawable.detect_success_1));
        animatorView.setVisibility(View.VISIBLE);
        animatorView.setElevation(5);
        int height = -detectRect.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(animatorView, "translationY", height, 0).setDuration(during);
        if (recordAnimatorSet == null) {
            recordAnimatorSet = new AnimatorSet();
            recordAnimatorSet.setInterpolator(new LinearInterpolator());
            recordAnimatorSet.addListener(listener);
            recordAnimatorSet.play(animator);
            recordAnimatorSet.start();
        }
    }

    @Override
    public void playRecordAnimator(int during) {
        animatorView.setVisibility(View.VISIBLE);
        animatorView.setElevation(5);
        int height = -detectRect.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(animatorView, "translationY", height, 0).setDuration(during);
        if (recordAnimatorSet == null) {
            recordAnimatorSet = new AnimatorSet();
            recordAnimatorSet.setInterpolator(new LinearInterpolator());
            recordAnimatorSet.play(animator);
            recordAnimatorSet.start();
        }
    }

    @Override
    public void stopRecordAnimator() {
        // Hides the scan view, cancels the set and clears the field, so the next
        // playRecordAnimator call builds and starts a new set.
        if (recordAnimatorSet != null) {
            animatorView.setVisibility(View.INVISIBLE);
            recordAnimatorSet.cancel();
            recordAnimatorSet = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each known view id maps to one viewListener callback; taps from any other id are
        // ignored.
        int id = v.getId();
        if (R.id.rl_close == id) {
            viewListener.onClickClose();
        } else if (R.id.img_volume == id) {
            viewListener.onClickVoice();
        } else if (R.id.img_title_right == id) {
            // 标题右侧按钮
            viewListener.onClickRequire();
        } else if (R.id.torch_control_detect == id) {
            viewListener.onClickTorch();
        } else if (R.id.hktaxi_detect_rect == id) {
            viewListener.onClickDetectRect();
        } else if (R.id.capture_require_close == id) {
            viewListener.onClickCloseRequire();
        } else if (R.id.rl_image_big == id) {
            viewListener.onClickShowBigImg();
        } else if (R.id.img_close_big_image == id) {
            viewListener.onClickCloseBigImg();
        } else if (R.id.btn_upload == id) {
            viewListener.onClickConfirmUpload();
        } else if (R.id.btn_recapture == id) {
            viewListener.onClickRecapture();
        } else if (R.id.camera_control == id) {
            viewListener.onClickManualCapture();
        }
    }

    /**
     * Each time the button is made visible, the bubble tip is shown, anchored to the button inside
     * detectLayoutContainer, with 3000 passed to show.
     */
    @Override
    public void setManualCaptureButtonVisible(boolean visible) {
        manualCaptureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (manualCaptureButton.getVisibility() == View.VISIBLE && bubbleView != null) {
            bubbleView.setText(OneSdkManager.getString(R.string.GDriver_1_Fshi_msrT));
            bubbleView.show(detectLayoutContainer, manualCaptureButton, 3000);
        }
    }

    // 是否是相册选择
    @Override
    public void setIsAlbum(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    // 替换拍摄要求按钮，传null则相当于隐藏拍摄要求按钮。
    public View replaceUploadPageCaptureRequireButton(View view) {
        View oldCaptureRequireButton = rightTopContainer.getChildCount() > 0
                ? rightTopContainer.getChildAt(0) : null;
        rightTopContainer.removeAllViews();
        if (view != null) {
            rightTopContainer.addView(view);
        }
        return oldCaptureRequireButton;
    }

    public void setUploadPageCardType(String cardType) {
        uploadCardType.setText(cardType);
    }

    public void setUploadPageCardInfo(CharSequence cardInfo) {
        uploadCardInfo.setText(cardInfo);
    }

    /**
     * Horizontal chains recapture and upload side by side with a 5 dp gap and aligned bottoms, and
     * shows the card info in a normal weight. Vertical pins each button to the parent's side and
     * places the upload button above the divider, with the card info in bold. The changes take
     * effect only when applyTo runs on the cloned layout.
     */
    public void setUploadPageBtnLayout(boolean isHorizontal) {
        uploadCardInfo.setTypeface(Typeface.defaultFromStyle(isHorizontal ? Typeface.NORMAL : Typeface.BOLD));
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.cl_upload_pg_right);
        constraintSet.clone(layout);
        if (isHorizontal) {
            int margin = ResUtils.dp2px(5);
            constraintSet.connect(recaptureButton.getId(), ConstraintSet.RIGHT, uploadButton.getId(), ConstraintSet.LEFT, margin);
            constraintSet.connect(uploadButton.getId(), ConstraintSet.LEFT, recaptureButton.getId(), ConstraintSet.RIGHT, margin);
            constraintSet.connect(uploadButton.getId(), ConstraintSet.BOTTOM, recaptureButton.getId(), ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(recaptureButton.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            constraintSet.connect(uploadButton.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            constraintSet.connect(uploadButton.getId(), ConstraintSet.BOTTOM, R.id.confirm_recapture_dist, ConstraintSet.TOP);
        }
        constraintSet.applyTo(layout);
    }

    public void setUploadPageConfirmBtnText(String text) {
        uploadButton.setText(text);
    }

    public void setUploadPageRecaptureBtnText(String text) {
        recaptureButton.setText(text);
    }

    /**
     * The divider follows the recapture button, so it never shows without it.
     */
    public void setUploadPageRecaptureBtnVisible(boolean visible) {
        recaptureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        recaptureDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecaptureText(String text) {
        setUploadPageRecaptureBtnText(text);
    }

    /**
     * Restores the upload page defaults: vertical buttons, default info and confirm text, a
     * visible recapture button, and titleRightButton back in the top-right container. The
     * recapture text depends on isAlbum, so setIsAlbum should be called before this.
     */
    public void resetUploadPage() {
        setUploadPageBtnLayout(false);
        setUploadPageCardInfo(activity.getString(R.string.GRider_UI_PXbD_bEUx));
        setUploadPageRecaptureBtnVisible(true);
        setUploadPageConfirmBtnText(activity.getString(R.string.GRider_UI_TGUF_WHXX));
        if (isAlbum) {
            setUploadPageRecaptureBtnText(activity.getString(R.string.GDriver_1_bUeM_mTeI));
        } else {
            setUploadPageRecaptureBtnText(activity.getString(R.string.GRider_UI_IMHJ_oEGI));
        }
        replaceUploadPageCaptureRequireButton(titleRightButton);
    }
}
