/*
 * Hosts the order history screen by pairing a HistoryListView with a HistoryPresenter. It keeps
 * the presenter so that results from a pushed page can be forwarded to it.
 */
package com.didi.soda.order.component.history;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class HistoryComponent extends MvpComponent {
    private HistoryPresenter presenter;

    @Override
    protected IPresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected IView onCreateView() {
        return createView();
    }

    public HistoryComponent(ViewGroup container) {
        super(container);
    }

    /**
     * 订单评价成功，跳转回到此页面后的返回
     */
    public void onPageResult(@NonNull Bundle bundle) {
        if (presenter != null) {
            presenter.handleEvaluatedResult(bundle);
        }
    }

    protected HistoryListView createView() {
        return new HistoryListView();
    }


    protected HistoryPresenter createPresenter() {
        // Stored so that onPageResult can reach the presenter.
        presenter = new HistoryPresenter();
        return presenter;
    }
}
