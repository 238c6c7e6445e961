/*
 * Hosts the in-tab collection feed as an MVP component that builds its presenter and view and
 * keeps a reference to the presenter it created. The host passes page results and tab visibility
 * changes through the two dispatch methods, which forward them to that presenter.
 */
package com.didi.soda.globalcart.component.collection;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

/**
 * 收藏页Feed流组件
 */
public class CollectionFeedInTabComponent extends MvpComponent<Contract.AbstractCollectionFeedView,Contract.AbstractCollectionFeedPresenter> {

    /**
     * Assigned only in onCreatePresenter; until then it is null and both dispatch methods do
     * nothing.
     */
    public CollectionFeedInTabPresenter presenter;

    public CollectionFeedInTabComponent(@NonNull ViewGroup root) {
        super(root);
    }

    @NonNull
    @Override
    public Contract.AbstractCollectionFeedPresenter onCreatePresenter() {
        presenter = new CollectionFeedInTabPresenter();
        return presenter;
    }

    @NonNull
    @Override
    public Contract.AbstractCollectionFeedView onCreateView() {
        return new CollectionFeedInTabView();
    }

    /**
     * A null bundle is dropped here because the presenter reads keys from it without checking for
     * null.
     */
    public void dispatchPageResult(Bundle bundle) {
        if (presenter != null && bundle!= null) {
            presenter.onPageResult(bundle);
        }
    }

    public void dispatchTabVisibleChanged(boolean visible) {
        if (presenter != null) {
            presenter.onTabVisibleChanged(visible);
        }
    }
}
