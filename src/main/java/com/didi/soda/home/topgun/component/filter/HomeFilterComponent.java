/*
 * Supplies the home filter component's presenter and view to the MVP base class through its two
 * create hooks. A subclass can override the protected factory methods to use its own presenter or
 * view.
 */
package com.didi.soda.home.topgun.component.filter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class HomeFilterComponent extends MvpComponent {

    public HomeFilterComponent(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    protected IPresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected IView onCreateView() {
        return createView();
    }

    protected Contract.AbsHomeFilterPresent createPresenter() {
        return new HomeFilterPresenter();
    }

    protected Contract.AbsHomeFilterView createView() {
        return new HomeFilterView();
    }
}
