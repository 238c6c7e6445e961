/*
 * Drives the global face-guide screen. onViewCreated finds the views, sets the title and makes
 * this class the click handler for the start button and the back icon. setViewContent then fills
 * the screen from server content, or applies local defaults when the content is null. The
 * agreement area is set up only when the content has its text, title and checkbox label. The start
 * button passes on a click only once any shown agreement is checked, and accepted clicks must be
 * more than 3 seconds apart. Most of the other BaseGuideView setters are left empty.
 */
package com.didi.security.difaceglobal.guide;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.IGuideViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.security.difaceglobal.R;
import com.didi.security.difaceglobal.StyleHelper;
import com.didi.security.difaceglobal.preguide.GlobalPreContent;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

import java.util.Locale;

public class GlobalFaceGuideView extends BaseGuideView implements View.OnClickListener {

    public Button startDetectButton;
    public ImageView guideImageView;
    public TextView titleTextView;
    public LinearLayout agreementContainer;
    public CheckBox agreementCheckBox;
    public TextView agreementTextView;

    public ImageView titleLeftImageView;
    /**
     * Time in milliseconds of the last accepted start click; its starting value of 0 lets the
     * first click through.
     */
    public long lastClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.onesdk_face_guide_layout_global;
    }

    @Override
    public void onViewCreated(Activity activity, IGuideViewListener viewListener) {
        // The super call must come first, because the activity and viewListener fields used later
        // in this class are not assigned here.
        super.onViewCreated(activity, viewListener);
        startDetectButton = (Button) findViewById(R.id.bt_start_detect);
        guideImageView = (ImageView) findViewById(R.id.guide_act_face);

        titleLeftImageView = (ImageView) findViewById(R.id.global_title_left);
        titleTextView = (TextView) findViewById(R.id.global_title_middle);
        titleTextView.setText(R.string.df_act_title);

        // In right-to-left locales the back icon is swapped for the right-pointing drawable; in
        // other locales the icon from the layout stays as it is.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            titleLeftImageView.setImageDrawable(ResUtils.getResources().getDrawable(R.drawable.icon_back_right_global));
        }

        startDetectButton.setOnClickListener(this);
        titleLeftImageView.setOnClickListener(this);
    }

    public void setViewContent(GlobalPreContent globalPreContent) {
        if (globalPreContent != null) {
            // Sets the Br default image first, so that a non-empty guideImg loaded below can
            // replace it; while that image loads, or if it fails, the placeholder drawable is
            // shown.
            if (StyleHelper.isBr()) {
                guideImageView.setImageResource(R.drawable.br_guide_act_demo_face);
            }

            if (!TextUtils.isEmpty(globalPreContent.guideImg)) {
                DiSafetyImageLoader.with(activity).load(globalPreContent.guideImg).placeholder(R.drawable.df_guide_face_place_holder)
                        .error(R.drawable.df_guide_face_place_holder).into(guideImageView);
            }

            GlobalGuideHelper.setTextViewText(titleTextView, globalPreContent.guideTitle);

            GlobalGuideHelper.setTextViewText((TextView) findViewById(R.id.guide_act_title), globalPreContent.guideBlackTxt);

            GlobalGuideHelper.setTextViewText((TextView) findViewById(R.id.guide_act_note2),  globalPreContent.guideFineTxt);

            // 协议内容不完整时不显示协议区域
            if (TextUtils.isEmpty(globalPreContent.agreementContent) || TextUtils.isEmpty(globalPreContent.agreementTitle) || TextUtils.isEmpty(globalPreContent.checkBoxText)) {
                // On this early return the agreement fields stay unassigned, so agreementContainer
                // is null and onClick skips the checkbox check entirely.
                if (StyleHelper.isBr()) {
                    startDetectButton.setBackgroundResource(R.drawable.br_start_detect_bg);
                    startDetectButton.setTextColor(Color.BLACK);
                } else {
                    startDetectButton.setBackgroundResource(R.drawable.df_start_detect_bg);
                }
                return;
            }

            // Any exception thrown while looking up or setting up the agreement views is only
            // printed, and the rest of the screen stays as it is.
            try {
                agreementContainer = (LinearLayout) findViewById(R.id.ll_agreement_container);
                agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
                agreementTextView = (TextView) findViewById(R.id.tv_agreement_text);

                GlobalGuideHelper.setViewVisible(agreementContainer, true);
                GlobalGuideHelper.initAgreementText(activity, agreementTextView, globalPreContent, R.color.df_checkbox_high_light);
                // The start button is passed in along with the server's initial checkbox state, so
                // the helper can act on both.
                GlobalGuideHelper.initAgreementCheckBox(activity, agreementCheckBox, globalPreContent.checkBoxStatus,
                        startDetectButton);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 服务端数据没有的时候，前端本地的显示设置
            GlobalGuideHelper.setViewVisible(agreementContainer, false);
            // With no server content, the agreement area is hidden and local styling is used: the
            // Br style gets its demo image, background and black text, while other styles get only
            // the default background.
            if (StyleHelper.isBr()) {
                guideImageView.setImageResource(R.drawable.br_guide_act_demo_face);
                startDetectButton.setBackgroundResource(R.drawable.br_start_detect_bg);
                startDetectButton.setTextColor(Color.BLACK);
            } else {
                startDetectButton.setBackgroundResource(R.drawable.df_start_detect_bg);
            }
        }
    }

    @Override
    public boolean isVoiceSwitchVisible() {
        // The voice switch is never shown on this screen.
        return false;
    }

    /**
     * This and the setters that follow are empty overrides; content for this view arrives only
     * through setViewContent.
     */
    @Override
    public void setPageTitle(String pageTitle) {

    }

    @Override
    public void setVoiceOn(boolean on) {

    }

    @Override
    public void setRequireCardType(String requireCardType) {

    }

    @Override
    public void setVoiceSwitchVisible(boolean visible) {

    }

    @Override
    public void setDetectRectOutlineImage(String url) {

    }

    @Override
    public void setRequireTitle(String requireTitle) {

    }

    @Override
    public void setRequireContent(String requireContent) {

    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {

    }

    @Override
    public void setExampleImage(String url) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start_detect) {
            // Example: a click accepted at 10000 ms blocks one at 12000 ms (difference 2000), and
            // the next click passes only after 13000 ms. A click rejected for the gap does not
            // move lastClickTime.
            long curTime = System.currentTimeMillis();

            // When the agreement is shown but not checked, the container shakes and lastClickTime
            // is not updated, so the first click after checking the box is not delayed.
            if (agreementContainer != null && !agreementCheckBox.isChecked()) {
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                agreementContainer.startAnimation(shake);
            } else if (curTime - lastClickTime > 3000) {
                lastClickTime = curTime;
                viewListener.onClickStartCollect();
            }
        } else if (id == R.id.global_title_left) {
            // The back icon always closes, whatever the agreement or debounce state.
            viewListener.onClickClose();
        }
    }
}
