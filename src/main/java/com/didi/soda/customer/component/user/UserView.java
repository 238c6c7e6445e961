/*
 * Shows the user profile editor as a recycler list whose rows are drawn by the binders registered
 * in initItemBinders: portrait, two name fields, account entries, an ID number field and two
 * divider styles. Name text is kept in firstInput and secondInput, not in the rows, so it survives
 * row recycling and can be sent on submit. Portrait, account and ID number events go straight to
 * the presenter. The back button does not just close the screen: it hides the keyboard and submits
 * both name values.
 */
package com.didi.soda.customer.component.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.address.AndroidBug5497Workaround;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;
import com.didi.soda.customer.component.user.binder.AbstractUserAccountBinder;
import com.didi.soda.customer.component.user.binder.AbstractUserIdNumberBinder;
import com.didi.soda.customer.component.user.binder.AbstractUserNameBinder;
import com.didi.soda.customer.component.user.binder.AbstractUserPortraitBinder;
import com.didi.soda.customer.component.user.binder.UserDivider1Binder;
import com.didi.soda.customer.component.user.binder.UserDivider2Binder;
import com.didi.soda.customer.foundation.util.KeyboardUtils;
import com.didi.soda.customer.widget.text.IconTextView;

import databinding.UserViewBinding;

/**
 * 用户信息界面
 */
public class UserView extends AbstractCustomerRecyclerView<UserPresenter> {

    /**
     * Wired in inflateView, so these views are null until the view has been inflated.
     */
    public IconTextView backView;
    public TextView titleView;

    public NovaRecyclerView novaRecyclerView;

    /**
     * Cache for the name row with index 1, written by the name binder's updateContent on every
     * text change; secondInput holds every other index.
     */
    public String firstInput = "";
    public String secondInput = "";

    private void initTitle() {
        titleView.setText(getString(R.string.customer_profile_user));
    }

    @Override
    public INovaRecyclerView generateNovaRecyclerView() {
        return novaRecyclerView;
    }

    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Passing true attaches the inflated layout to the container; the root is still returned,
        // as inflateView requires.
        UserViewBinding userViewBinding = UserViewBinding.inflate(inflater, container, true);
        backView = userViewBinding.inner.backView;
        titleView = userViewBinding.inner.titleView;
        novaRecyclerView = userViewBinding.recyclerView;
        // The back button submits the form instead of leaving the screen directly.
        backView.setOnClickListener(this::onSubmitClick);
        return userViewBinding.getRoot();
    }

    @Override
    public void initItemBinders() {
        // Binders are matched to list items by their bindDataType, so each item model class needs
        // exactly one registered binder here.
        registerBinder(new AbstractUserPortraitBinder() {
            @Override
            public void onPortraitEditClicked() {
                getPresenter().editPortrait();
            }
        });
        registerBinder(new AbstractUserNameBinder() {
            @Override
            public String getUserInputContent(int index) {
                // Only index 1 maps to firstInput; any other index, not just 2, reads and writes
                // secondInput.
                return index == 1 ? firstInput : secondInput;
            }

            @Override
            public void updateContent(int index, String content) {
                if (index == 1) {
                    firstInput = content;
                } else {
                    secondInput = content;
                }
            }
        });
        registerBinder(new AbstractUserAccountBinder() {
            @Override
            public void onAccountItemClicked(int index) {
                // The keyboard is hidden before the presenter handles the account tap, so an open
                // name or ID field does not keep the keyboard over whatever comes next.
                KeyboardUtils.hideKeyboard(UserView.this.getContext(), null);
                getPresenter().onAccountItemClick(index);
            }
        });
        registerBinder(new UserDivider1Binder());
        registerBinder(new UserDivider2Binder());
        registerBinder(new AbstractUserIdNumberBinder() {
            @Override
            public void onIdNumberContentChanged(String content) {
                // ID number text is not cached here; each change goes straight to the presenter.
                getPresenter().onIdNumberChanged(content);
            }
        });
    }

    /**
     * Returns a new array each call, with the index 1 name first and the other name second.
     */
    public String[] getInputContents() {
        return new String[]{firstInput, secondInput};
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTitle();
        // The cast needs getContext() to be an Activity, otherwise it throws ClassCastException;
        // the workaround is tied to the scope context and the recycler view.
        AndroidBug5497Workaround.obtain((Activity) getContext()).attach(getScopeContext(), novaRecyclerView);
    }

    public final void onSubmitClick(View view) {
        submit();
    }

    public void submit() {
        // Hiding only when the keyboard is shown skips a needless call; the submitted values come
        // from the cache, not from the EditTexts.
        if (KeyboardUtils.isKeyboardShown((Activity) getContext())) {
            KeyboardUtils.hideKeyboard(getContext(), null);
        }
        getPresenter().submitInfo(firstInput, secondInput);
    }
}
