/*
 * The screen where the user types the password of the account being signed in (the messenger's
 * cell: a phone or an e-mail): a title, the account, the password entry, "forgot password" and the
 * confirm button, which hands the password to the presenter that bindPresenter gives ("forgot
 * password" asks it for a mailed code). The presenter answers through this screen's loading, error,
 * next-step and end calls. After a mailed code was checked it is the step that sets a new password.
 */
package com.didi.unifylogin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.didi.unifylogin.presenter.ability.ILoginPasswordPresenter;
import com.didi.unifylogin.view.ability.ILoginPasswordView;

public abstract class LoginPasswordFragment extends Fragment implements ILoginPasswordView {

    protected Context context;
    protected FragmentMessenger messenger;
    protected ILoginPasswordPresenter presenter;

    protected TextView tvTitle;
    protected TextView accountTv;
    protected EditText passwordEt;
    protected TextView forgetPasswordTv;
    protected Button confirmBtn;
    private TextView errorTv;
    private ProgressBar loadingView;

    public abstract ILoginPasswordPresenter bindPresenter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireContext();
        messenger = LoginLogicManager.getMessenger();
        View root = inflater.inflate(R.layout.login_unify_fragment_password, container, false);
        tvTitle = root.findViewById(R.id.login_unify_password_title);
        accountTv = root.findViewById(R.id.login_unify_password_account);
        passwordEt = root.findViewById(R.id.login_unify_password_input);
        forgetPasswordTv = root.findViewById(R.id.login_unify_password_forget);
        confirmBtn = root.findViewById(R.id.login_unify_password_confirm);
        errorTv = root.findViewById(R.id.login_unify_password_error);
        loadingView = root.findViewById(R.id.login_unify_password_loading);
        presenter = bindPresenter();
        confirmBtn.setOnClickListener(v -> {
            errorTv.setVisibility(View.GONE);
            presenter.passwordLogin();
        });
        forgetPasswordTv.setOnClickListener(v -> presenter.forgetPassword());
        updateView();
        if (messenger.getCode() != null) {
            tvTitle.setText(R.string.login_unify_new_password_title);
            forgetPasswordTv.setVisibility(View.GONE);
        }
        return root;
    }

    /** Fills the texts; subclasses add their labels after this runs. */
    public void updateView() {
        accountTv.setText(messenger.getCell());
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public void cleanPassword() {
        passwordEt.setText("");
    }

    @Override
    public void showLoading(String text) {
        loadingView.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        confirmBtn.setEnabled(true);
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
