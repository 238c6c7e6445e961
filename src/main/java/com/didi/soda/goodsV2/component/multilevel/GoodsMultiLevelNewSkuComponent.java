/*
 * Pairs a presenter and view for a multi-level new-SKU goods screen under MvpComponent, and keeps
 * the presenter it creates so that page results can be forwarded to it.
 */
package com.didi.soda.goodsV2.component.multilevel;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class GoodsMultiLevelNewSkuComponent extends MvpComponent<GoodsMultiLevelNewSkuView, GoodsMultiLevelNewSkuPresenter> {
    public GoodsMultiLevelNewSkuPresenter presenter;

    public GoodsMultiLevelNewSkuComponent(@NonNull ViewGroup root) {
        super(root);
    }

    /**
     * A result that arrives before onCreatePresenter has run is dropped, because presenter is
     * still null at that point.
     */
    public void dispatchPageResult(Bundle bundle) {
        if (null != presenter) {
            presenter.onPageResult(bundle);
        }
    }

    @Override
    public GoodsMultiLevelNewSkuPresenter onCreatePresenter() {
        presenter = new GoodsMultiLevelNewSkuPresenter();
        return presenter;
    }

    @Override
    public GoodsMultiLevelNewSkuView onCreateView() {
        return new GoodsMultiLevelNewSkuView();
    }
}
