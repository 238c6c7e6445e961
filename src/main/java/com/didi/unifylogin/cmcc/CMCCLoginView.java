/*
 * Shows a one-step login screen that inflates its layout into itself and displays the phone number
 * passed to setPhone. The terms checkbox must be ticked before the inherited listener handler is
 * asked for a token. Back and the other-way link both return through the handler. Errors appear as
 * short toasts, and a failed token fetch also sends a tracking event.
 */
package com.didi.unifylogin.cmcc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.thirdpartylogin.base.cmcc.CMCCLoginViewBase;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.customview.LoginTitleBar;

public class CMCCLoginView extends CMCCLoginViewBase {

    private LoginTitleBar titleBar;
    private TextView phoneText;
    private Button nextButton;
    private CheckBox lawCheckBox;
    private LinearLayout lawContainer;
    private TextView lawText;
    private TextView otherWayText;

    /**
     * Stored in initViews so the next-button listener can load the message that asks the user to
     * accept the terms.
     */
    Context context;

    public CMCCLoginView(Context context) {
        super(context);
        // All three constructors end in initViews, so the layout and listeners exist however the
        // view is created, including inflation from XML.
        initViews(context);
    }

    public CMCCLoginView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public CMCCLoginView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.login_unify_view_cmcc_login, this);
        titleBar = (LoginTitleBar) view.findViewById(R.id.v_title_bar);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        lawCheckBox = (CheckBox) view.findViewById(R.id.cb_law);
        lawContainer = (LinearLayout) view.findViewById(R.id.ll_cb_law);
        lawText = (TextView) view.findViewById(R.id.tv_law);
        otherWayText = (TextView) view.findViewById(R.id.tv_other_way);
        // setListeners dereferences every view directly, so all of the lookups above must finish
        // first.
        setListeners();
    }

    private void setListeners() {
        // A tap anywhere in the row flips the checkbox, so the label area works like the box
        // itself.
        lawContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lawCheckBox.setChecked(!lawCheckBox.isChecked());
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token request depends only on the checkbox; when it is unchecked, the user
                // gets a toast instead.
                if (lawCheckBox.isChecked()) {
                    mListenerHandler.getToken();
                } else {
                    showError(context.getString(R.string.login_unify_cmcc_need_agree_law));
                }
            }
        });
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerHandler.goBack();
            }
        });
        lawText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity comes from the base class; tapping the terms text opens the terms page
                // through CertificationController.
                CertificationController.loadLawStatus(mActivity, "http://wap.cmpassport.com/resources/html/contract.html");
            }
        });
        otherWayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing another login way does exactly what the title bar's back button does.
                mListenerHandler.goBack();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One display event is sent on every attach, so a view that is attached again is counted
        // again.
        new LoginOmegaUtil("tone_p_x_onekeylogin_authorize_sw").send();
    }

    @Override
    public void showError() {
        // The no-argument overload is for a failed token fetch: it shows a fixed message and tags
        // the failure event with error_type "getphone".
        ToastHelper.showShortError(mActivity, R.string.login_unify_cmcc_get_token_error);
        new LoginOmegaUtil("tone_p_x_onekeylogin_fail").add("error_type", "getphone").send();
    }

    /**
     * Unlike the no-argument overload, this one only shows the given text and sends no tracking
     * event.
     */
    public void showError(String errorMsg) {
        ToastHelper.showShortError(mActivity, errorMsg);
    }

    @Override
    public void setPhone(String telNumber) {
        // The number is shown with a fixed prefix, so "123" is displayed as "+86 123".
        if (null != phoneText) {
            phoneText.setText("+86 " + telNumber);
        }
    }
}
