/*
 * A popup around TimePicker that adds the same title bar, subtitle and confirm bar as the simple
 * picker. The setters store text, drawables and the close listener in fields and apply them only
 * once the views exist. initView inflates the head and bottom views, connects the close and
 * confirm buttons, and after super.initView() reapplies the stored background and texts, so
 * setters called early still take effect.
 */
package com.didi.sdk.view.picker;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.util.TextUtil;

public class CommonTimePicker extends TimePicker {

    public TextView titleView;
    public TextView subtitleView;
    public TextView confirmView;
    public String title;
    public String message;
    public String confirmText;
    public Drawable confirmBgDrawable;
    public OnCloseClickListener closeClickListener;
    public Drawable rootBackground;

    @Override
    public void initView() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_titlebar, null);
        // The head and bottom views are registered before super.initView() runs.
        setHeadView(headView);
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_bottom, null);
        setBottomView(bottomView);
        titleView = (TextView) headView.findViewById(R.id.tv_dialog_title);
        subtitleView = (TextView) headView.findViewById(R.id.tv_dialog_subtitle);
        confirmView = (TextView) bottomView.findViewById(R.id.tv_dialog_confirm);
        // Closing dismisses the popup first; the close callback is optional.
        headView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick();
                }
            }
        });
        // The drawable stored by an earlier call is applied once confirmView exists.
        setConfirmBgDrawable(confirmBgDrawable);
        // Confirming runs the selection callback before the popup is dismissed.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelectAndCallback();
                dismiss();
            }
        });
        super.initView();
        // This call runs after super.initView(), and only a non-null drawable replaces the root
        // background.
        setRootBackground(rootBackground);
        updateTitle();
        updateMessage();
        updateConfirmText();
    }

    private void updateTitle() {
        // An empty title keeps the text from the layout.
        if (titleView != null && !TextUtil.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void updateConfirmText() {
        if (confirmView != null && !TextUtil.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    private void updateMessage() {
        if (subtitleView != null) {
            if (!TextUtil.isEmpty(message)) {
                subtitleView.setText(message);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                // An empty or missing message hides the subtitle row.
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The single setters store the value and also refresh the view if it has been built.
     */
    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setMessage(String message) {
        this.message = message;
        updateMessage();
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
        updateConfirmText();
    }

    public void setConfirmBgDrawable(Drawable drawable) {
        this.confirmBgDrawable = drawable;
        if (confirmView != null && drawable != null) {
            confirmView.setBackgroundDrawable(drawable);
        }
    }

    public void setRootBackground(Drawable drawable) {
        this.rootBackground = drawable;
        if (mRootView != null && drawable != null) {
            mRootView.setBackground(drawable);
        }
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeClickListener = listener;
    }
}
