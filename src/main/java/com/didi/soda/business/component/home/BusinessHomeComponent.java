/*
 * The shop page's content: the shop's name and line over the list of its goods.
 */
package com.didi.soda.business.component.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class BusinessHomeComponent extends MvpComponent<BusinessHomeView, BusinessHomePresenter> {

    public BusinessHomeComponent(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    protected BusinessHomePresenter onCreatePresenter() {
        return new BusinessHomePresenter();
    }

    @Override
    protected BusinessHomeView onCreateView() {
        return new BusinessHomeView();
    }
}
