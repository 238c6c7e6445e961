/*
 * Hosts the user info edit page: it inflates a layout, places a UserComponent in its container,
 * and routes back presses and page results to that component and its presenter. Results from the
 * age picker carry a type of 0 or 1 plus a selected value, and any other result goes to the
 * presenter's general handler.
 */
package com.didi.soda.customer.pages.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.customer.component.user.UserComponent;

import com.didi.soda.router.Route;

import databinding.UserPageBinding;

@Route("userInfoEditPage")
public class UserPage extends AbstractCustomerPage {
    public UserComponent mUserComponent;
    public FrameLayout mContainer;

    @Override
    public boolean onHandleBack() {
        // The component is told about the back press first, then the base class alone decides the
        // returned value.
        if (mUserComponent != null) {
            mUserComponent.handleBack();
        }
        return super.onHandleBack();
    }

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        UserPageBinding userPageBinding = UserPageBinding.inflate(inflater, parent, false);
        mContainer = userPageBinding.container;
        return userPageBinding.getRoot();
    }

    @Override
    public void onPageResult(Bundle result) {
        super.onPageResult(result);
        if (result != null) {
            // A missing type reads as -1 and so falls through to handlePageResult; for example,
            // type 1 with no value sets the second value to an empty string. mUserComponent is
            // used without a null check, so setupComponents must already have run.
            int type = result.getInt("age_verify_picker_type", -1);
            if (type == 0) {
                String value = result.getString("age_verify_picker_select_value", "");
                mUserComponent.getPresenter().setAgeVerifyFirstValue(value);
                return;
            }
            if (type == 1) {
                String value = result.getString("age_verify_picker_select_value", "");
                mUserComponent.getPresenter().setAgeVerifySecondValue(value);
                return;
            }
            mUserComponent.getPresenter().handlePageResult(result);
        }
    }

    @Override
    public void setupComponents(View root) {
        super.setupComponents(root);
        mUserComponent = new UserComponent(mContainer);
        addComponent(mUserComponent);
    }
}
