package com.didi.soda.home.topgun.component.topic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

/**
 * The topic page's feed: the title of the home feed's topic that opened it and the topic's shops
 * as the home's shop cards, page by page.
 */
public class HomeTopicFeedComponent extends MvpComponent<HomeTopicFeedView, HomeTopicFeedPresenter> {

    public HomeTopicFeedComponent(@NonNull ViewGroup container) {
        super(container);
    }

    @Override
    protected HomeTopicFeedPresenter onCreatePresenter() {
        return new HomeTopicFeedPresenter();
    }

    @Override
    protected HomeTopicFeedView onCreateView() {
        return new HomeTopicFeedView();
    }
}
