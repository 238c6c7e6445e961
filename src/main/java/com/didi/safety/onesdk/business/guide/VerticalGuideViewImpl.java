/*
 * Drives a vertical guide screen that shows a title, shooting requirements, an example image and
 * an outline image, with close, voice and start-capture buttons. onViewCreated must run first: it
 * looks up every view from the layout and registers this object as their click listener. Until
 * then the setters have no views to work on. The setters then fill text, load images from strings
 * and colour the buttons. Clicks are passed to viewListener, and start-capture is throttled to one
 * call every three seconds. setVoiceOn(true) reads the colour stored by setViewColor, so
 * setViewColor must be called before it.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class VerticalGuideViewImpl extends BaseGuideView implements View.OnClickListener {

    public TextView startCaptureButton;
    public ImageView voiceSwitch;
    public ImageView exampleImage;

    public TextView pageTitle;
    public TextView requireTitle;
    public TextView requireDetail;

    public ImageView detectRectOutlineImage;

    /**
     * Starting at 0 means the first start-capture click always passes the throttle, because the
     * current time in milliseconds is far above 3000.
     */
    public long lastClickTime = 0;

    public GuideResponseResult.ViewColor viewColor;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_vertical_guide_layout;
    }

    @Override
    public boolean isVoiceSwitchVisible() {
        return voiceSwitch.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.close == id) {
            viewListener.onClickClose();
        } else if (R.id.voice == id) {
            viewListener.onClickVoice();
        } else if (R.id.start_capture == id) {
            long current = System.currentTimeMillis();
            // Only accepted clicks update lastClickTime. For example, a click at 10000 ms is
            // accepted, a click at 12500 is dropped (2500 ≤ 3000) and a click at 13001 is
            // accepted. Dropped clicks do not push the window back.
            if (current - lastClickTime > 3000) {
                lastClickTime = current;
                viewListener.onClickStartCollect();
            }
        }
    }

    @Override
    public void onViewCreated(final Activity activity, final IGuideViewListener viewListener) {
        super.onViewCreated(activity, viewListener);

        findViewById(R.id.close).setOnClickListener(this);
        startCaptureButton = (TextView) findViewById(R.id.start_capture);
        startCaptureButton.setOnClickListener(this);
        voiceSwitch = (ImageView) findViewById(R.id.voice);
        voiceSwitch.setOnClickListener(this);

        pageTitle = (TextView) findViewById(R.id.vertical_guide_title);
        requireTitle = (TextView) findViewById(R.id.vertical_shootrequire_title);
        requireDetail = (TextView) findViewById(R.id.vertical_shootrequire_detail);

        exampleImage = (ImageView) findViewById(R.id.iv_example_image);
        detectRectOutlineImage = (ImageView) findViewById(R.id.iv_outline_rect);
    }

    @Override
    public void setDetectRectOutlineImage(String detectRectImg) {
        // A null or empty string loads nothing and leaves the view showing whatever it already
        // had.
        if (!TextUtils.isEmpty(detectRectImg)) {
            DiSafetyImageLoader.with(activity)
                    .load(detectRectImg)
                    .into(detectRectOutlineImage);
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
    public void setPageTitle(String title) {
        pageTitle.setText(title);
    }

    @Override
    public void setRequireContent(String requireContent) {
        // The text is parsed as HTML markup, so tags in requireContent become styling rather than
        // visible characters.
        requireDetail.setText(HtmlUtils.fromHtml(requireContent));
    }

    @Override
    public void setRequireTitle(String requireTitle) {
        this.requireTitle.setText(requireTitle);
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        // The colours are kept because setVoiceOn later tints the "on" state with themeColor.
        this.viewColor = viewColor;
        // The button background is built from a gradient that runs from gradientStartColor to
        // gradientEndColor.
        startCaptureButton.setBackground(ViewColorUtils.getPositiveBtnBackground(
                viewColor.gradientStartColor,
                viewColor.gradientEndColor
        ));
    }

    @Override
    public void setVoiceOn(boolean isOn) {
        // Returns silently when called before onViewCreated has bound the voice view.
        if (voiceSwitch == null) {
            return;
        }
        if (isOn) {
            // The "on" state uses the stored theme colour as its background, and the "off" state
            // uses a white one. Each state has its own icon.
            voiceSwitch.setBackground(ViewColorUtils.getTorchAndVoiceBackground(viewColor.themeColor));
            voiceSwitch.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        } else {
            voiceSwitch.setBackground(ViewColorUtils.getTorchAndVoiceBackground(Color.WHITE));
            voiceSwitch.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void setVoiceSwitchVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden switch takes up no layout space.
        // isVoiceSwitchVisible reads this visibility back.
        voiceSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
