/*
 * The screen where the user types a code sent to them: a title, where the code went, the code
 * entry and a button for a new code; the code is sent as the screen opens. A full code (curCodeLength digits, 6 when unset) goes to the
 * presenter at once; the presenter answers through this screen's loading, error and end calls.
 * The presenter is the one bindPresenter gives, the code check of the passport by default. While
 * it shows, a code that WhatsApp's zero-tap hands to OtpCodeReceiver is entered for the user.
 */
package com.didi.unifylogin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.presenter.VerifyCodePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.utils.autologin.OtpCodeReceiver;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

public class VerifyCodeFragment extends Fragment implements IVerifyCodeView, OtpCodeReceiver.OtpCodeListener {

    protected Context context;
    protected FragmentMessenger messenger;
    protected IVerifyCodePresenter presenter;
    protected int curCodeLength;

    protected TextView titleTv;
    protected TextView subTitleTv;
    protected TextView phoneOrEmailTv;
    protected TextView codeLenTv;
    protected EditText codeEt;
    protected Button retryCodeBtn;
    private TextView errorTv;
    private ProgressBar loadingView;

    public IVerifyCodePresenter bindPresenter() {
        return new VerifyCodePresenter(this, context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireContext();
        messenger = LoginLogicManager.getMessenger();
        View root = inflater.inflate(R.layout.login_unify_fragment_verify_code, container, false);
        titleTv = root.findViewById(R.id.login_unify_verify_title);
        subTitleTv = root.findViewById(R.id.login_unify_verify_subtitle);
        phoneOrEmailTv = root.findViewById(R.id.login_unify_verify_phone_or_email);
        codeLenTv = root.findViewById(R.id.login_unify_verify_code_len);
        codeEt = root.findViewById(R.id.login_unify_verify_code);
        retryCodeBtn = root.findViewById(R.id.login_unify_verify_retry);
        errorTv = root.findViewById(R.id.login_unify_verify_error);
        loadingView = root.findViewById(R.id.login_unify_verify_loading);
        presenter = bindPresenter();
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the user typed (the presenter's cleanCode empties the field under its error)
                if (s.length() > 0) {
                    errorTv.setVisibility(View.GONE);
                }
                if (s.length() == codeLength()) {
                    presenter.nextOperate();
                }
            }
        });
        retryCodeBtn.setOnClickListener(v -> presenter.requestSms(presenter.getCodeType()));
        updateView();
        OtpCodeReceiver.Companion.setListener(this);
        if (savedInstanceState == null) {
            presenter.requestSms(presenter.getCodeType());
        }
        return root;
    }

    /** A code that WhatsApp hands over (zero-tap) is entered as if typed. */
    @Override
    public void handleWACode(String codeStr) {
        if (codeEt != null && codeStr != null) {
            codeEt.setText(codeStr);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OtpCodeReceiver.Companion.removeListener();
    }

    private int codeLength() {
        return curCodeLength == 0 ? 6 : curCodeLength;
    }

    /** Fills the texts; subclasses change them after this runs. */
    public void updateView() {
        titleTv.setText(R.string.login_unify_verify_code_title);
        subTitleTv.setText(getString(R.string.login_unify_verify_code_len, codeLength()));
        phoneOrEmailTv.setText(messenger.getCell());
        codeLenTv.setText(getString(R.string.login_unify_verify_code_len, codeLength()));
        retryCodeBtn.setText(R.string.login_unify_verify_code_retry);
    }

    @Override
    public String getCode() {
        return codeEt.getText().toString();
    }

    @Override
    public void cleanCode() {
        codeEt.setText("");
    }

    @Override
    public void resetCodeStatus() {
        cleanCode();
        errorTv.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String text) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(int resId) {
        showError(getString(resId));
    }

    @Override
    public void showError(String text) {
        errorTv.setText(text);
        errorTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShortCompleted(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public FragmentActivity getBaseActivity() {
        return requireActivity();
    }

    @Override
    public void onFlowFinish(int result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(result);
            activity.finish();
        }
    }
}
