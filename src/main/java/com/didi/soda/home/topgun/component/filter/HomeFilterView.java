/*
 * Shows the home filter area. It has a float container that holds a header view plus a sized
 * placeholder, a filter panel layout, and a shimmer loading overlay. The presenter drives the view
 * through the contract methods. Panel confirm and change events go back to the presenter through
 * the listener set in onCreate. The placeholder view is created once and reused, so each call that
 * adds it only resets its height.
 */
package com.didi.soda.home.topgun.component.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.ViewUtil;
import com.didi.soda.home.shimmer.ShimmerRecyclerView;
import com.didi.soda.home.shimmer.ShimmerViewType;
import com.didi.soda.home.topgun.component.filter.panel.FilterPanelLayout;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.List;

public class HomeFilterView extends Contract.AbsHomeFilterView {

    @BindView(R.id.customer_ll_home_header_float) LinearLayout mHeaderFloatContainer;
    @BindView(R.id.customer_ll_home_filter_container) FilterPanelLayout mFilterPanel;
    @BindView(R.id.customer_home_filter_shadow) View mShadowView;
    @BindView(R.id.customer_fl_home_filter_shimmer_container) FrameLayout mShimmerContainer;

    private View ph;
    /**
     * Created on the first show request and kept until onDestroy.
     */
    private ShimmerRecyclerView shimmerRecyclerView;

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.customer_component_home_filter, container);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding must come first, because the listener below and every other method use the bound
        // fields.
        ButterKnife.bind(this, getView());
        ph = new View(getContext());
        ph.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.customer_color_F5F5F7));
        // A confirm passes only the empty-coupon flag to the presenter, while a panel change
        // passes the closed panel's model.
        mFilterPanel.setOnFilterConfirmListener(new FilterPanelLayout.OnPanelEventListener() {
            @Override
            public void onConfirmEvent(FilterModel current, boolean isEmptyCoupon) {
                getPresenter().confirmFilter(isEmptyCoupon);
            }

            @Override
            public void onFilterPanelChanged(FilterModel filterModel) {
                getPresenter().filterModelChanged(filterModel);
            }
        });
    }

    @Override
    public void fillHeaderView(View headerView, int headerOffset) {
        // Returns early when the header already sits in the float container, so repeat calls
        // neither show the view nor resize the placeholder.
        if (headerView.getParent() == mHeaderFloatContainer) {
            return;
        }
        getView().setVisibility(View.VISIBLE);
        // The placeholder is exactly headerOffset pixels tall and is added before the header.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerOffset);
        ph.setLayoutParams(l);
        ViewUtil.addToParent(mHeaderFloatContainer, ph);
        ViewUtil.addToParent(mHeaderFloatContainer, headerView);
    }

    @Override
    public void hideFilterView(View categoryView, int headerOffset) {
        // The placeholder covers the header offset plus the category view's current height, e.g.
        // 120 + 44 = 164 px. A category view not yet laid out adds 0.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerOffset + categoryView.getHeight());
        ph.setLayoutParams(l);
        ViewUtil.addToParent(mHeaderFloatContainer, ph);
        getView().setVisibility(View.GONE);
        // Closes without animation, since the view is already gone.
        mFilterPanel.closePanel(false);
    }

    @Override
    public void clickFilterItem(FilterModel filterModel) {
        getView().setVisibility(View.VISIBLE);
        // A null model still makes the view visible but opens no panel.
        if (filterModel != null) {
            mFilterPanel.showPanel(filterModel);
        }
    }

    @Override
    public void closeCurrentFilterPanel() {
        mFilterPanel.closePanel(true);
    }

    @Override
    public void updateFilterPanelBackground(List<FilterModel> filterModels) {
        mFilterPanel.refreshPanelModels(filterModels);
    }

    @Override
    public void showOrHideShimmer(boolean show) {
        if (show) {
            if (shimmerRecyclerView == null) {
                shimmerRecyclerView = new ShimmerRecyclerView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mShimmerContainer.addView(shimmerRecyclerView, layoutParams);
            }
            // The shimmer only starts when the container was hidden, so repeated show calls do not
            // restart it.
            if (mShimmerContainer.getVisibility() == View.GONE) {
                mShimmerContainer.setVisibility(View.VISIBLE);
                shimmerRecyclerView.showShimmer(ShimmerViewType.HOME_FILTER);
            }
        } else {
            if (shimmerRecyclerView != null && mShimmerContainer.getVisibility() == View.VISIBLE) {
                // The container stays visible until the hide animation ends and is set to GONE
                // only in its callback.
                shimmerRecyclerView.hideShimmer(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mShimmerContainer.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is nothing to release when the shimmer was never shown.
        if (shimmerRecyclerView != null) {
            shimmerRecyclerView.destroy();
        }
    }
}
