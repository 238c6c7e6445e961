/*
 * Builds a purchase presenter and view for MvpComponent, passing the close listener given at
 * construction into the view and keeping the presenter to receive forwarded page results.
 */
package com.didi.soda.goodsV2.component.purchase;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class GoodsPurchaseComponentV2 extends MvpComponent<GoodsPurchaseViewV2, GoodsPurchasePresenter> {

    public GoodsPurchasePresenter presenter;
    /**
     * Set once in the constructor, so it is ready when onCreateView builds the view.
     */
    public GoodsPurchaseViewV2.OnCloseListener closeListener;

    public GoodsPurchaseComponentV2(@NonNull ViewGroup root, GoodsPurchaseViewV2.OnCloseListener listener) {
        super(root);
        closeListener = listener;
    }

    /**
     * Results that arrive before onCreatePresenter has run are ignored, since presenter is still
     * null.
     */
    public void dispatchPageResult(Bundle bundle) {
        if (null != presenter) {
            presenter.onPageResult(bundle);
        }
    }

    @Override
    public GoodsPurchasePresenter onCreatePresenter() {
        presenter = new GoodsPurchasePresenter();
        return presenter;
    }

    @Override
    public GoodsPurchaseViewV2 onCreateView() {
        return new GoodsPurchaseViewV2(closeListener);
    }
}
