/*
 * Runs a horizontal capture-guide screen: onViewCreated binds the views and routes their clicks
 * through onClick to the inherited viewListener, and the setters fill in the requirement text,
 * images, colour and voice icon. setShowUserGuide(true) can lay a four-page image guide over the
 * screen, driven by a ViewPager2. The Next/Previous buttons and swipes share currentPage, and
 * updateGuidePage turns that index into pager position, arrow visibility and title. Closing the
 * guide, whether by Skip, by Next past the last page or because no guide is shown, always ends
 * with viewListener.playGuideAudio(). onViewCreated must run before any setter, and setViewColor
 * must run before setVoiceOn because that method reads viewColor.
 */
package com.didichuxing.security.globalOcr.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.IGuideViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.globalOcr.R;

import java.util.Arrays;
import java.util.List;

public class GlobalOcrGuideViewImpl extends BaseGuideView implements View.OnClickListener {


    public View startCaptureButton;//开始拍摄按钮
    public TextView certificateTypeRequire;//证件类型
    public ImageView voiceSwitchView;
    public TextView captureRequireTitle;//拍摄要求标题title
    public TextView captureRequireDetail;//拍摄要求内容
    public ImageView exampleImageView;//示例图
    public ImageView outlineImageView;//轮廓示例图
    public GuideResponseResult.ViewColor viewColor;
    public Button albumButton;//从相册上传
    public View startCaptureArea;

    public View userGuideLayout;
    public View guideQuitView;      // 引导关闭
    public View guideSkipView;      // 跳过引导
    public View guideNextView;      // 跳过下一页
    public View guidePreView;       // 跳过上一页
    public ViewPager2 guidePager;   // 引导图片
    public ImageAdapter imageAdapter; // 适配器
    public List<Integer> guideImages; // 引导图数据源
    /**
     * Index of the guide page shown, shared by the click handlers and the pager callback; Next can
     * push it to guideImages.size(), which updateGuidePage treats as the end of the guide.
     */
    public int currentPage = 0;     // 当前引导页
    public TextView guideTitleView; // title文案


    @Override
    public int getLayout() {
        return R.layout.global_onesdk_horizontal_guide_layout;
    }

    @Override
    public boolean isVoiceSwitchVisible() {
        return voiceSwitchView != null && voiceSwitchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Dispatches on the clicked view's id; most branches only forward to viewListener, while the
     * guide buttons change currentPage or hide the guide here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.IdRes2.rl_close == id) {
            viewListener.onClickClose();
        } else if (R.IdRes2.img_title_right == id) { // 语音
            viewListener.onClickVoice();
        } else if (R.IdRes2.btn_start_shoot == id) { // 开始拍摄
            viewListener.onClickStartCollect();
        } else if (R.IdRes2.global_user_guide_skip == id) { // 引导页-跳过
            if (userGuideLayout != null) {
                userGuideLayout.setVisibility(View.GONE);
                viewListener.playGuideAudio();
            }
        } else if (R.IdRes2.global_user_guide_quit == id) { // 引导页-关闭
            viewListener.onClickClose();
        } else if (R.IdRes2.global_user_guide_next == id) { // 引导页-下一页
            // Not bounded here: on the last page (3) it becomes 4, equal to the image count, so
            // updateGuidePage closes the guide instead of moving the pager.
            currentPage++;
            updateGuidePage(true);
        } else if (R.IdRes2.global_user_guide_pre == id) { // 引导页-上一页
            // The guard keeps currentPage from going below 0.
            if (currentPage > 0) {
                currentPage--;
                updateGuidePage(true);
            }
        } else if (R.IdRes2.album_buttom == id) { // 从相册上传
            viewListener.onClickAlbum(activity);
        } else if (R.IdRes2.cl_business_redirect == id) { // 业务跳转
            viewListener.onBusinessRedirect();
        }
    }

    /**
     * Needs setShowUserGuide(true) to have run first, since guideImages and guidePager are only
     * assigned there. In range, it scrolls the pager smoothly and shows the previous arrow from
     * page 1 on. Out of range, it closes the guide only when isNotify is true.
     */
    public final void updateGuidePage(boolean isNotify) {
        if (currentPage < guideImages.size()) {
            guidePager.setCurrentItem(currentPage, true);

            if (currentPage >= 1) {
                guidePreView.setVisibility(View.VISIBLE);
            } else {
                guidePreView.setVisibility(View.INVISIBLE);
            }

            // Titles are set for each page, so going back to page 0 restores its title as well.
            if (currentPage == 0) {
                if (guideTitleView != null) {
                    guideTitleView.setText(OneSdkManager.getString(com.didichuxing.security.globalOcr.R.string.GDriver_1_rTxX_Daia));
                }
            } else if (currentPage == 1) {
                if (guideTitleView != null) {
                    guideTitleView.setText(OneSdkManager.getString(com.didichuxing.security.globalOcr.R.string.GDriver_1_TJiq_LvEy));
                }
            } else if (currentPage == 2) {
                if (guideTitleView != null) {
                    guideTitleView.setText(OneSdkManager.getString(com.didichuxing.security.globalOcr.R.string.GDriver_1_ApjL_Dlrr));
                }
            } else if (currentPage == 3) {
                if (guideTitleView != null) {
                    guideTitleView.setText(OneSdkManager.getString(com.didichuxing.security.globalOcr.R.string.GDriver_1_Nrsl_iyvo));
                }
            }

        } else if (isNotify) {
            userGuideLayout.setVisibility(View.GONE);
            viewListener.playGuideAudio();
        }
    }

    @Override
    public void onViewCreated(Activity dialog, IGuideViewListener the) {
        super.onViewCreated(dialog, the);

        // Registers this as the click listener for each control, so every id handled in onClick
        // must be bound here or in setBusinessRedirect.
        findViewById(R.IdRes2.rl_close).setOnClickListener(this);      // 关闭按钮
        startCaptureButton = findViewById(R.IdRes2.btn_start_shoot);  // 开始拍摄
        startCaptureButton.setOnClickListener(this);
        startCaptureButton.setVisibility(View.VISIBLE);
        // This id comes from the onesdk R class, not the module's own R.
        startCaptureArea = findViewById(com.didi.safety.onesdk.R.IdRes2.start_capture_area);
        startCaptureArea.setVisibility(View.VISIBLE);
        voiceSwitchView = findViewById(R.IdRes2.img_title_right); // 语音按钮
        voiceSwitchView.setOnClickListener(this);
        certificateTypeRequire = findViewById(R.IdRes2.certificate_type_require);
        captureRequireTitle = findViewById(R.IdRes2.capture_require_title);
        captureRequireDetail = findViewById(R.IdRes2.capture_require_detail);
        exampleImageView = findViewById(R.IdRes2.iv_require_example_image);
        outlineImageView = findViewById(R.IdRes2.iv_require_outline);
        userGuideLayout = findViewById(R.IdRes2.global_user_guide);

        guideQuitView = findViewById(R.IdRes2.global_user_guide_quit);
        guideQuitView.setOnClickListener(this);
        guideSkipView = findViewById(R.IdRes2.global_user_guide_skip);
        guideSkipView.setOnClickListener(this);
        guideNextView = findViewById(R.IdRes2.global_user_guide_next);
        guideNextView.setOnClickListener(this);
        guidePreView = findViewById(R.IdRes2.global_user_guide_pre);
        guidePreView.setOnClickListener(this);
        // Starts hidden because the guide opens on page 0.
        guidePreView.setVisibility(View.INVISIBLE);

        albumButton = findViewById(R.IdRes2.album_buttom);
        albumButton.setOnClickListener(this);

        // The guide stays hidden until setShowUserGuide(true) shows it.
        userGuideLayout.setVisibility(View.GONE);

    }


    @Override
    public void setBusinessRedirect(String redirectText) {
        // With null or empty text nothing is bound, so clicks on the redirect area never reach
        // onBusinessRedirect.
        if (TextUtils.isEmpty(redirectText)) {
            return;
        }
        findViewById(R.IdRes2.cl_business_redirect).setOnClickListener(this);
        TextView tvBusinessRedirect = findViewById(R.IdRes2.tv_business_redirect);
        tvBusinessRedirect.setVisibility(View.VISIBLE);
        tvBusinessRedirect.setText(redirectText);
    }

    @Override
    public void setDetectRectOutlineImage(String rectOutlineImageData) {
        // Null or empty data is skipped, leaving whatever image outlineImageView already shows.
        if (!TextUtils.isEmpty(rectOutlineImageData)) {
            DiSafetyImageLoader.with(activity)
                    .load(rectOutlineImageData)
                    .into(outlineImageView);
        }

    }

    @Override
    public void setDetectRectOutlineImage(Uri resId) {
        if (null != resId) {
            DiSafetyImageLoader.with(activity)
                    .load(resId)
                    .into(outlineImageView);
        }
    }

    @Override
    public void setExampleImage(String exampleImageData) {
        if (!TextUtils.isEmpty(exampleImageData)) {
            DiSafetyImageLoader.with(activity)
                    .load(exampleImageData)
                    .into(exampleImageView);
        }

    }

    @Override
    public void setGallarySelectResult(Uri exampleImageData, int size) {
        // Passes the picked gallery image and its size straight to the listener; the view does no
        // processing itself.
        viewListener.onImageSelected(exampleImageData,size);
    }

    @Override
    public void setPageTitle(String title) {
    }

    @Override
    public void setRequireCardType(String requireCardType) {
        certificateTypeRequire.setText(requireCardType);
    }

    @Override
    public void setRequireContent(String content) {
        // The content is parsed as HTML before display, so markup in it is rendered, not shown as
        // text.
        captureRequireDetail.setText(HtmlUtils.fromHtml(content));
    }

    @Override
    public void setRequireTitle(String title) {
        captureRequireTitle.setText(title);
    }

    /**
     * Each call with true builds a new adapter over the same four drawables and registers another
     * page-change callback on the pager.
     */
    @Override
    public void setShowUserGuide(boolean isShowGuide) {
        // 显示引导页

        if (isShowGuide) {
            guidePager = findViewById(R.IdRes2.global_user_guide_pic);
            userGuideLayout.setVisibility(View.VISIBLE);

            guideImages = Arrays.asList(R.drawable.guide_image_1,
                    R.drawable.guide_image_2,
                    R.drawable.guide_image_3,
                    R.drawable.guide_image_4);

            imageAdapter = new ImageAdapter(guideImages);

            guidePager.setAdapter(imageAdapter);

            guideTitleView = findViewById(R.IdRes2.global_ocr_title);
            // Title for page 0; updateGuidePage supplies the titles for the later pages.
            guideTitleView.setText(OneSdkManager.getString(com.didichuxing.security.globalOcr.R.string.GDriver_1_rTxX_Daia));

            guidePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Keeps currentPage in step with swipes, so the Next/Previous buttons continue
                    // from the page the user swiped to.
                    currentPage = position;
                    updateGuidePage(false);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // When a scroll settles on the last page (index 3 of 4), updateGuidePage(true)
                    // is called; 3 is still below 4, so it only refreshes that page and does not
                    // close the guide.
                    if (state == ViewPager2.SCROLL_STATE_IDLE && currentPage == guideImages.size() - 1) {
                        updateGuidePage(true);
                    }
                }
            });


        } else {
            userGuideLayout.setVisibility(View.GONE);
            // Without a guide, the audio starts at once, just as it would after the guide closes.
            viewListener.playGuideAudio();
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor color) {
        viewColor = color;
        // The colour object is stored because setVoiceOn reads its themeColor later.
        startCaptureButton.setBackground(ViewColorUtils.getPositiveBtnBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));

    }

    @Override
    public void setVoiceOn(boolean voiceOpen) {
        if (voiceSwitchView != null) {
            int color = ViewColorUtils.parseColor(viewColor.themeColor, 0xffff7e33);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.safety_onesdk_icon_volume_on);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // Only the "on" icon is tinted with the theme colour; the "off" icon is used as it is.
            Drawable d = !voiceOpen ? activity.getResources().getDrawable(R.drawable.safety_onesdk_icon_volume_off) : drawable;
            voiceSwitchView.setImageDrawable(d);
        }
    }

    @Override
    public void setVoiceSwitchVisible(boolean isVisible) {
        if (voiceSwitchView != null) {
            voiceSwitchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void switchToAlbumUpload(boolean isVisible) {
        albumButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
