/*
 * One native pop-up dialog for a page: the trigger it answers (e.g. 1 or 3 on the main page), and
 * its view and presenter.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class PopDialogComponent extends MvpComponent<Contract.AbstractPopDialogView, Contract.AbstractPopDialogPresenter> {

    private final int mTrigger;
    private final Contract.AbstractPopDialogView mView;
    private final Contract.AbstractPopDialogPresenter mPresenter;

    public PopDialogComponent(ViewGroup container, int trigger, Contract.AbstractPopDialogView view,
                              Contract.AbstractPopDialogPresenter presenter) {
        super(container);
        mTrigger = trigger;
        mView = view;
        mPresenter = presenter;
    }

    public int getTrigger() {
        return mTrigger;
    }

    @Override
    protected Contract.AbstractPopDialogPresenter onCreatePresenter() {
        return mPresenter;
    }

    @Override
    protected Contract.AbstractPopDialogView onCreateView() {
        return mView;
    }
}
