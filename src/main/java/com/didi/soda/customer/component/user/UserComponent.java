/*
 * The profile editor of the user page: a UserView list with its UserPresenter. A back press saves
 * what was typed, as the view's back icon does.
 */
package com.didi.soda.customer.component.user;

import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class UserComponent extends MvpComponent<UserView, UserPresenter> {

    public UserComponent(ViewGroup container) {
        super(container);
    }

    @Override
    protected UserPresenter onCreatePresenter() {
        return new UserPresenter();
    }

    @Override
    protected UserView onCreateView() {
        return new UserView();
    }

    public void handleBack() {
        String[] inputs = getLogicView().getInputContents();
        getPresenter().saveInfo(inputs[0], inputs[1]);
    }
}
