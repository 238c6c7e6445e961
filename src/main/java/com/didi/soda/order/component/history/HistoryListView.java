/*
 * Shows the order history list, a loading spinner and a full-screen abnormal view, and turns each
 * user action into a presenter call. The presenter decides what is visible through the show and
 * hide methods. The recycler's load-more callback, the back button, the abnormal view and the item
 * binders all call back into the presenter for loading, retrying, paging and navigation. Views and
 * click handlers are bound with ButterKnife when the layout is inflated.
 */
package com.didi.soda.order.component.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.binder.CustomerLogicUnit;
import com.didi.soda.customer.base.recycler.CustomerRecyclerLogicView;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.ResourceHelper;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalFactory;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalView;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalViewModel;
import com.didi.soda.customer.widget.loading.SodaLoadingView;
import com.didi.soda.customer.widget.text.IconTextView;
import com.didi.soda.order.binder.history.HistoryHeaderBinder;
import com.didi.soda.order.binder.history.HistoryItemBinder;
import com.didi.soda.order.binder.history.HistoryLoadBinder;
import com.didi.soda.order.binder.history.helper.HistoryItemHelper;

/**
 * Nova框架规范,负责数据展示,判定条件逻辑.不持有逻辑,只持有逻辑层
 */
public class HistoryListView extends CustomerRecyclerLogicView<HistoryPresenter> implements INovaRecyclerView.LoadMoreListener {
    @BindView(R.id.customer_iv_page_back)
    IconTextView mPageBackArea;
    @BindView(R.id.customer_tv_title_label)
    TextView mTitleLabel;
    @BindView(R.id.customer_custom_order_list_rv)
    NovaRecyclerView mRecycler;
    @BindView(R.id.customer_custom_abnormal)
    TopGunAbnormalView mAbnormalView;
    @BindView(R.id.customer_custom_history_loading)
    SodaLoadingView mLoadingView;

    @Override
    public void onCreate() {
        super.onCreate();
        initTitle();
    }

    /**
     * Turns on the load-more footer and registers this view as its listener, so reaching the end
     * of the list calls onLoadMore and then the presenter's loadMoreOrders.
     */
    @Override
    public void setupNovaRecyclerView(INovaRecyclerView novaRecyclerView) {
        super.setupNovaRecyclerView(novaRecyclerView);
        novaRecyclerView.setItemDecorationEnable(true);
        novaRecyclerView.setFootLoadMoreEnable(true);
        novaRecyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadMoreOrders();
    }

    @NonNull
    @Override
    protected View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Inflates straight into the container (attach is true), then binds the annotated fields
        // and click handlers to that root.
        View fragmentView = inflater.inflate(R.layout.customer_component_order_list, container, true);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        return mRecycler;
    }

    @OnClick(R.id.customer_iv_page_back)
    public void onPageCloseClicked() {
        getPresenter().closePage();
    }

    @OnClick(R.id.customer_custom_abnormal)
    public void onReloadClicked() {
        getPresenter().retryLoad();
    }

    @Override
    protected void initItemBinders() {
        registerBinder(new HistoryHeaderBinder());
        // The item binder uses the presenter's shared logic unit and this view's scope, so item
        // clicks reach the presenter's subscription.
        registerBinder(new HistoryItemBinder(new HistoryItemHelper(getContext())) {
            @Override
            public CustomerLogicUnit provideComponentLogicUnit() {
                return HistoryListView.this.getPresenter().provideComponentLogicUnit();
            }

            @Override
            public ScopeContext provideScopeContext() {
                return HistoryListView.this.getScopeContext();
            }
        });
        // The footer's retry button uses the same reload path as the abnormal view.
        registerBinder(new HistoryLoadBinder() {
            @Override
            public void onRetryClicked() {
                HistoryListView.this.getPresenter().retryLoad();
            }
        });
    }

    private void initTitle() {
        mTitleLabel.setText(getString(R.string.customer_history_my_order));
    }

    /**
     * Also hides the abnormal view, so the spinner is not shown on top of an earlier error.
     */
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        hideAbnormalView();
    }

    /**
     * Replaces the list with an error view. When the device reports a network connection it shows
     * a generic error tip, otherwise a no-network model. Both retry through the presenter's
     * retryLoad.
     */
    public void showNetworkError() {
        mRecycler.setVisibility(View.GONE);
        mAbnormalView.setVisibility(View.VISIBLE);
        TopGunAbnormalViewModel abnormalModel;
        if (CustomerSystemUtil.isNetworkAvailable(getContext())) {
            abnormalModel = TopGunAbnormalFactory.buildErrorModel(ResourceHelper.getString(R.string.customer_empty_error_tip), view -> onRetryAction(view));
        } else {
            abnormalModel = TopGunAbnormalFactory.buildNoNetworkModel(view -> onReloadAction(view));
        }
        mAbnormalView.bindModel(abnormalModel);
    }

    public void showRecyclerView() {
        mAbnormalView.setVisibility(View.GONE);
        mRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Type 1 binds an empty view whose action finishes the page. Any other type binds one whose
     * action loads more orders, so a type 2 empty page that still has data can page forward.
     */
    public void showAbnormalView(int type, String abnormalMsg) {
        mAbnormalView.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
        TopGunAbnormalViewModel abnormalModel;
        if (type == 1) {
            abnormalModel = TopGunAbnormalFactory.buildEmptyModel(abnormalMsg, view -> onBackAction(view));
        } else {
            abnormalModel = TopGunAbnormalFactory.buildEmptyModel(abnormalMsg, view -> onLoadMoreAction(view));
        }
        mAbnormalView.bindModel(abnormalModel);
    }

    public void hideAbnormalView() {
        mAbnormalView.setVisibility(View.GONE);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * onRetryAction and onReloadAction behave the same: both call retryLoad, which requests again
     * without the first-page spinner.
     */
    private void onRetryAction(View view) {
        getPresenter().retryLoad();
    }

    private void onReloadAction(View view) {
        getPresenter().retryLoad();
    }

    private void onBackAction(View view) {
        getPresenter().finishPage();
    }

    private void onLoadMoreAction(View view) {
        getPresenter().loadMoreOrders();
    }
}
