package com.didi.soda.home.topgun.component.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;
import com.didi.soda.customer.widget.titlebar.TitleBarView;
import com.didi.soda.home.topgun.binder.HomeBusinessABBinder;
import com.didi.soda.home.topgun.binder.HomeBusinessBRBinder;
import com.didi.soda.home.topgun.component.feed.HomeFeedPresenter;

/**
 * The title bar with the topic's title (back closes the page), the topic's shops as the home's
 * shop cards (a tap opens the shop), the next page on a scroll to the end, and a notice in place
 * of an empty list.
 */
public class HomeTopicFeedView extends AbstractCustomerRecyclerView<HomeTopicFeedPresenter> {

    private NovaRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private TitleBarView mTitleBar;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.customer_component_home_topic_feed, container, false);
        mRecyclerView = view.findViewById(R.id.customer_rv_topic_feed);
        mEmptyView = view.findViewById(R.id.customer_tv_topic_empty);
        mTitleBar = view.findViewById(R.id.customer_tbv_topic_title);
        mTitleBar.setOnBackClickListener(v -> getScopeContext().getNavigator().finish());
        return view;
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void initItemBinders() {
        // Brazil's shop card comes first, as on the home's feed; its heart makes the shop a favourite (1) or not (0).
        registerBinder(new HomeBusinessBRBinder(getScopeContext(), null, null, null, HomeFeedPresenter::onShopFavorClick, getScopeContext()));
        registerBinder(new HomeBusinessABBinder(getScopeContext(), null, null, null));
        mRecyclerView.setFootLoadMoreEnable(true);
        mRecyclerView.setLoadMoreListener(() -> getPresenter().onLoadMore());
    }

    public void setTitle(CharSequence title) {
        mTitleBar.setTitleText(title);
    }

    /** The notice, with the given text, shows only while the list is empty. */
    public void showEmpty(boolean empty, CharSequence text) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mEmptyView.setText(text);
    }
}
