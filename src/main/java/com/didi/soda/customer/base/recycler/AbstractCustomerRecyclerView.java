/*
 * The view of a list component: it names its recycler view (generateNovaRecyclerView) and
 * registers the binders of its rows there (initItemBinders, registerBinder) when it is created;
 * its presenter then fills the same list through data managers. A view that names a pull-to-refresh
 * layout (generatePullToRefreshView) gets its header (generateHeaderView) and pull refreshes, and
 * its list asks the presenter for more rows at its end while the footer is not loading.
 */
package com.didi.soda.customer.base.recycler;

import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.app.nova.support.view.pullToRefresh.IRefreshView;
import com.didi.app.nova.support.view.pullToRefresh.NovaPullRefreshLayout;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.soda.customer.component.feed.base.FooterViewIView;
import com.didi.soda.customer.component.feed.base.HeaderViewIView;
import com.didi.soda.customer.widget.headerview.CustomerHeaderView;

public abstract class AbstractCustomerRecyclerView<P extends AbstractCustomerRecyclerPresenter> extends IView<P> {

    private INovaRecyclerView mNovaRecyclerView;
    private NovaPullRefreshLayout mPullToRefreshView;
    private boolean mFooterLoading;

    protected abstract INovaRecyclerView generateNovaRecyclerView();

    protected abstract void initItemBinders();

    @Override
    public void onCreate() {
        super.onCreate();
        mNovaRecyclerView = generateNovaRecyclerView();
        initItemBinders();
        mPullToRefreshView = generatePullToRefreshView();
        if (mPullToRefreshView != null) {
            IRefreshView header = generateHeaderView();
            if (header instanceof CustomerHeaderView) {
                ((CustomerHeaderView) header).attachTo(mPullToRefreshView);
            }
            mPullToRefreshView.setEnabled(headerViewMode() == HeaderViewIView.Mode.ENABLED);
            mPullToRefreshView.setOnRefreshListener(() -> getPresenter().onPullToRefresh());
        }
        if (footerViewMode() != FooterViewIView.Mode.NONE) {
            mNovaRecyclerView.setFootLoadMoreEnable(true);
            mNovaRecyclerView.setLoadMoreListener(() -> {
                if (!needBlockFooterLoading()) {
                    getPresenter().onLoadMore();
                }
            });
        }
        setupNovaRecyclerView(mNovaRecyclerView);
    }

    /** Settles the list's own options (load more at the end, row decorations) once it is made. */
    protected void setupNovaRecyclerView(INovaRecyclerView novaRecyclerView) {
    }

    /** The pull-to-refresh layout around the list; none by default. */
    protected NovaPullRefreshLayout generatePullToRefreshView() {
        return null;
    }

    protected IRefreshView generateHeaderView() {
        return new CustomerHeaderView(getContext());
    }

    protected HeaderViewIView.Mode headerViewMode() {
        return HeaderViewIView.Mode.ENABLED;
    }

    protected FooterViewIView.Mode footerViewMode() {
        return FooterViewIView.Mode.NONE;
    }

    protected String footerViewNoMoreTxt() {
        return "";
    }

    public void dismissPullToRefresh() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setRefreshing(false);
        }
    }

    public void showFooterLoadingView() {
        mFooterLoading = true;
    }

    public void showFooterEmptyView() {
        mFooterLoading = false;
    }

    public void showFooterNoMoreView() {
        mFooterLoading = false;
    }

    /** While the footer loads, the end of the list asks for no further page. */
    public boolean needBlockFooterLoading() {
        return mFooterLoading;
    }

    public INovaRecyclerView getNovaRecyclerView() {
        if (mNovaRecyclerView == null) {
            mNovaRecyclerView = generateNovaRecyclerView();
        }
        return mNovaRecyclerView;
    }

    public void registerBinder(ItemBinder binder) {
        getNovaRecyclerView().registerBinder(binder);
    }
}
