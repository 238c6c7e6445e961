/*
 * Builds the address feed message notice component: the MvpComponent base gets the container view
 * group, and the two factory overrides give it a new view and a new presenter.
 */
package com.didi.soda.address.component.feed;

import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

/**
 * feed消息通知提示组件.
 */
public class AddressFeedMessageComponent extends MvpComponent<AddressFeedMessageView, AddressFeedMessagePresenter> {

    public AddressFeedMessageComponent(ViewGroup view) {
        super(view);
    }

    @Override
    public AddressFeedMessagePresenter onCreatePresenter() {
        return new AddressFeedMessagePresenter();
    }

    @Override
    public AddressFeedMessageView onCreateView() {
        return new AddressFeedMessageView();
    }
}
