/*
 * Binds the guide page's views from the layout returned by getLayout and forwards clicks to the
 * listener: close, voice toggle, start capture with a three-second repeat guard, and album upload.
 * onViewCreated binds the views, and setViewColor stores the colors that setVoiceOn later reads.
 * The remaining setters fill in plain text, HTML detail and images loaded from URLs.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class HorizontalGuideViewImpl extends BaseGuideView implements View.OnClickListener {

    public TextView requireTitleView;
    public TextView requireContentView;
    public TextView requireCardTypeView;
    public ImageView voiceButton;
    public ImageView exampleImageView;
    public ImageView detectRectOutlineImageView;
    public View startCollectButton;
    public Button albumUploadButton;
    public View startCaptureArea;

    public GuideResponseResult.ViewColor viewColor;
    /**
     * Starting at zero means the first start click always passes the guard, because the current
     * time in milliseconds is far beyond 3000.
     */
    public long lastStartClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_horizontal_guide_layout;
    }

    @Override
    public void onViewCreated(Activity activity, IGuideViewListener viewListener) {
        // The base call must come first, because findViewById reads the stored activity, which is
        // null until then.
        super.onViewCreated(activity, viewListener);

        findViewById(R.id.rl_close).setOnClickListener(this);
        startCollectButton = findViewById(R.id.btn_start_shoot);
        startCaptureArea = findViewById(R.id.start_capture_area);
        // The start button and its area are forced visible regardless of what the layout declares.
        startCaptureArea.setVisibility(View.VISIBLE);
        startCollectButton.setOnClickListener(this);
        startCollectButton.setVisibility(View.VISIBLE);
        albumUploadButton = findViewById(R.id.album_buttom);
        albumUploadButton.setOnClickListener(this);
        voiceButton = findViewById(R.id.img_title_voice);
        voiceButton.setOnClickListener(this);

        requireCardTypeView = findViewById(R.id.certificate_type_require);
        requireTitleView = findViewById(R.id.capture_require_title);
        requireContentView = findViewById(R.id.capture_require_detail);
        exampleImageView = findViewById(R.id.iv_require_example_image);
        detectRectOutlineImageView = findViewById(R.id.iv_require_outline);
    }

    @Override
    public void setRequireTitle(String hintWriting) {
        requireTitleView.setText(hintWriting);
    }

    @Override
    public void setRequireCardType(String title) {
        requireCardTypeView.setText(title);
    }

    @Override
    public void setRequireContent(String requireDetail) {
        // The detail text is parsed as HTML, so it can carry markup.
        requireContentView.setText(HtmlUtils.fromHtml(requireDetail));
    }

    @Override
    public void setDetectRectOutlineImage(String outlineImgUrl) {
        // An empty URL is skipped, leaving whatever image the view already shows.
        if (!TextUtils.isEmpty(outlineImgUrl)) {
            DiSafetyImageLoader.with(activity).load(outlineImgUrl).into(detectRectOutlineImageView);
        }
    }

    @Override
    public void setExampleImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            DiSafetyImageLoader.with(activity).load(imgUrl).into(exampleImageView);
        }
    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
        // A null button means onViewCreated has not bound it yet, so the call is ignored.
        if (voiceButton == null) {
            return;
        }
        if (voiceOn) {
            // Reads viewColor.themeColor, so setViewColor must already have run before voice is
            // turned on. The off state passes -1 instead of a theme color.
            voiceButton.setBackground(ViewColorUtils.getTorchAndVoiceBackground(viewColor.themeColor));
            voiceButton.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        } else {
            voiceButton.setBackground(ViewColorUtils.getTorchAndVoiceBackground(-1));
            voiceButton.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }


    @Override
    public void setVoiceSwitchVisible(boolean visible) {
        if (voiceButton != null) {
            voiceButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isVoiceSwitchVisible() {
        // True only when the button was found and is VISIBLE. GONE and INVISIBLE both count as
        // hidden.
        return voiceButton != null && voiceButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void switchToAlbumUpload(boolean albumUpload) {
        if (!albumUpload) {
            albumUploadButton.setVisibility(View.GONE);
        } else {
            albumUploadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // startCollectButton is bound in onViewCreated, so this must run after it. The start
        // button gets a gradient built from the start and end colors, and the album button gets
        // the theme-colored negative style.
        startCollectButton.setBackground(ViewColorUtils.getPositiveBtnBackground
                (viewColor.gradientStartColor, viewColor.gradientEndColor));

        if (albumUploadButton != null) {
            albumUploadButton.setBackground(ViewColorUtils.getNegativeBtnBackground(viewColor.themeColor));
            albumUploadButton.setTextColor(ViewColorUtils.getNegativeBtnTextColor(viewColor.themeColor));
        }
    }

    @Override
    public void setGallarySelectResult(Uri data, int resultCode) {
        // Passes the picker result straight to the listener without checking it. The listener
        // handles the cancel and error codes.
        viewListener.onImageSelected(data, resultCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_close == id) {
            viewListener.onClickClose();
        } else if (R.id.img_title_voice == id) {
            viewListener.onClickVoice();
        } else if (R.id.btn_start_shoot == id) {
            // ignore repeated clicks within 3 seconds
            long current = System.currentTimeMillis();
            // Drops any start click 3000 ms or less after the last accepted one. For example, with
            // the last accepted click at 10000, a click at 12000 is dropped, and a click at 13001
            // goes through and becomes the new reference.
            if (current - lastStartClickTime > 3000) {
                lastStartClickTime = current;
                viewListener.onClickStartCollect();
            }
        } else if (R.id.album_buttom == id) {
            // Passes the activity so the listener can start the picker from it.
            viewListener.onClickAlbum(activity);
        }
    }
}
