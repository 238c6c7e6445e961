package com.didi.soda.customer.component.collection;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

/**
 * The favourite shops page's list: the shop cards of the user's favourites, page by page, or a
 * notice when there are none.
 */
public class CollectionFeedComponent extends MvpComponent<CollectionFeedView, CollectionFeedPresenter> {

    public CollectionFeedComponent(@NonNull ViewGroup container) {
        super(container);
    }

    @Override
    protected CollectionFeedPresenter onCreatePresenter() {
        return new CollectionFeedPresenter();
    }

    @Override
    protected CollectionFeedView onCreateView() {
        return new CollectionFeedView();
    }

    /** A shop page's result (shopid, isbusinessfavored); dropped before the presenter exists. */
    public void onPageResult(Bundle data) {
        if (getPresenter() != null && data != null) {
            getPresenter().onPageResult(data);
        }
    }
}
