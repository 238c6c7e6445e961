/*
 * Shows an empty or error state (TopGunAbnormalViewModel): its picture when it has one, title,
 * subtitle and button, each hidden when the state has none.
 */
package com.didi.soda.customer.widget.abnormal.topgun;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TopGunAbnormalView extends LinearLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final Button mButton;

    public TopGunAbnormalView(Context context) {
        this(context, null);
    }

    public TopGunAbnormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The four children are stacked vertically and centred, in a fixed order: image, title,
        // subtitle, button.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mTitle = new TextView(context);
        mSubtitle = new TextView(context);
        mButton = new Button(context);
        mTitle.setGravity(Gravity.CENTER);
        mSubtitle.setGravity(Gravity.CENTER);
        addView(mImage);
        addView(mTitle);
        addView(mSubtitle);
        addView(mButton);
    }

    public void update(TopGunAbnormalViewModel model) {
        // An imgId of 0 means no picture, so the image is removed from the layout.
        // TopGunAbnormalBuilder passes 0 for every state it builds.
        mImage.setVisibility(model.getImgId() != 0 ? VISIBLE : GONE);
        if (model.getImgId() != 0) {
            mImage.setImageResource(model.getImgId());
        }
        show(mTitle, model.getTitle());
        show(mSubtitle, model.getSubtitle());
        show(mButton, model.getBtnText());
        // The listener is set even when the button is hidden, and a null listener replaces the
        // earlier state's.
        mButton.setOnClickListener(model.getBtnClickListener());
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space. The text is still set, so
     * a hidden view does not keep the previous state's text.
     */
    private static void show(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        view.setText(text);
    }
}
