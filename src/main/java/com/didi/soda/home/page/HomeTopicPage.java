/*
 * Hosts the topic feed behind the topicPage route (and topicLandingPage, the name the home's topic
 * cards open it by), which is declared with HomeTopicPageInterceptor. It inflates the shared PageLayoutBinding layout and keeps the binding,
 * then adds a HomeTopicFeedComponent into its container in setupComponents.
 */
package com.didi.soda.home.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.home.topgun.component.topic.HomeTopicFeedComponent;

import com.didi.soda.router.Route;

import databinding.PageLayoutBinding;

@Route(value = {"topicPage", "topicLandingPage"}, interceptors = HomeTopicPageInterceptor.class)
public class HomeTopicPage extends AbstractCustomerPage {
    public PageLayoutBinding mBinding;
    public FrameLayout topicContainer;
    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        mBinding = PageLayoutBinding.inflate(inflater,container,false);
        topicContainer = mBinding.container;
        return mBinding.getRoot();
    }

    @Override
    public void setupComponents(View rootView) {
        super.setupComponents(rootView);
        // topicContainer is set in onInflateView, which must run first; a new feed component is
        // built each time setup runs.
        HomeTopicFeedComponent homeTopicFeedComponent = new HomeTopicFeedComponent(topicContainer);
        addComponent(homeTopicFeedComponent);
    }
}
