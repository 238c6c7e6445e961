package com.didi.soda.home.topgun.component.feed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

/**
 * The home tab's feed: the header (category grid, slogan, banners) and the feed cards of the home
 * index, in one list that pages on as it is scrolled.
 */
public class HomeFeedComponent extends MvpComponent<HomeFeedView, HomeFeedPresenter> {

    public HomeFeedComponent(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    protected HomeFeedPresenter onCreatePresenter() {
        return new HomeFeedPresenter();
    }

    @Override
    protected HomeFeedView onCreateView() {
        return new HomeFeedView();
    }
}
