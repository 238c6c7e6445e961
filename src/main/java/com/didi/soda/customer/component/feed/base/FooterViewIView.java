/*
 * Declares the footer states a feed view can show (empty, error, loading, no-more, shimmer,
 * no-network, sign-in), footer padding, and a loading check.
 */
package com.didi.soda.customer.component.feed.base;

public interface FooterViewIView {

    enum Mode {
        NONE,
        SIMPLE,
        MULTI_COLOR
    }

    void updateFooterViewPadding(int l, int t, int r, int b);

    void showFooterEmptyView();

    void showFooterErrorView();

    void showFooterFeedErrorView();

    void showFooterLoadingView();

    void showFooterNoMoreView();

    void showFooterShimmer();

    void showFooterNoNetView();

    void showFooteSignInView();

    boolean isFooterViewLoading();
}
