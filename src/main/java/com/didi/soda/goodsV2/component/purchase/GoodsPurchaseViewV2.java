/*
 * Drives the goods purchase page view: inflateView builds the layout binding and stores its views
 * in fields, some of them inherited, and onCreate then wires the scroll and header listeners, so
 * inflateView must run first. The header tab strip and the list are kept in step both ways. A tab
 * tap smoothly scrolls the list to that category's adapter position, and a manual scroll reads the
 * first child's String tag as a node id and selects the matching tab. currentTabIndex,
 * smoothScrolling and ignoreTabSelect stop each direction from re-triggering the other. The
 * presenter drives the loading, error, bottom-button and coupon states, and secureFlag remembers
 * the system UI flag so it can be applied again.
 */
package com.didi.soda.goodsV2.component.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.business.widget.HeaderStateListener;
import com.didi.soda.customer.R;
import com.didi.soda.customer.animation.AnimInterpolators;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.bill.RuleDescData;
import com.didi.soda.customer.foundation.tracker.performance.PreFetchTask;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.KeyboardUtils;
import com.didi.soda.customer.foundation.util.StringUtils;
import com.didi.soda.customer.foundation.util.ToastUtil;
import com.didi.soda.customer.widget.CustomerCouponContainerLayout;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalView;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalViewModel;
import com.didi.soda.customer.widget.goodsV2.PurchaseActionListener;
import com.didi.soda.customer.widget.goodsV2.purchase.GoodsPurchaseCounterNewSku;
import com.didi.soda.customer.widget.loading.LottieLoadingView;
import com.didi.soda.customer.widget.scroll.SmoothScroller;
import com.didi.soda.customer.widget.scroll.SmoothScrollListener;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;
import com.didi.soda.goodsV2.page.ImagePrePage;
import com.didi.soda.goodsV2.widgets.GoodsSkuHeaderView;

import java.util.List;

import databinding.GoodsPurchaseBinding;

import goodsmodel.GoodsPurchaseItem;

import logging.AppLogger;

import tab.TabGroup;
import tab.TabItem;

public class GoodsPurchaseViewV2 extends Contract.AbstractGoodsPurchaseView implements GoodsSkuHeaderView.OnHeaderListener, GoodsSkuHeaderView.OnFeatureTagTrack, PreFetchTask {
    public static final String TAG = "GoodsPurchaseViewV2";
    public GoodsPurchaseBinding binding;

    public TopGunAbnormalView abnormalView;
    public FrameLayout frameContainer;
    public GOIconView backIcon;
    public LinearLayout topLayout;
    public LottieLoadingView loadingView;
    public GoodsSkuHeaderView headerView;
    public GoodsPurchaseCounterNewSku purchaseCounter;
    public ConstraintLayout contentLayout;
    public CustomerCouponContainerLayout couponContainer;
    public GOTextView couponDescView;

    /**
     * Index of the tab this view treats as selected. Starts at 0, the first tab, and is compared
     * in both sync directions so an event for the tab already selected does nothing.
     */
    public int currentTabIndex = 0;
    // Set when the tab is changed by scrolling, so the resulting tab callback does not scroll back
    public boolean ignoreTabSelect = false;
    public OnCloseListener closeListener;
    /**
     * True from the moment scrollToPositionSmoothly starts a scroll until the list reports the
     * idle state. While it is true, scroll callbacks do not change the tab, so categories passed
     * on the way cannot flicker the tab strip.
     */
    public boolean smoothScrolling = false;
    /**
     * Last value passed to updateSecureFlag; onResume applies it again.
     */
    public boolean secureFlag = false;

    public GoodsPurchaseViewV2(OnCloseListener listener) {
        this.closeListener = listener;
    }

    private Interpolator createScrollInterpolator() {
        return AnimInterpolators.getInterpolator();
    }

    private void logDebug(String msg) {
        AppLogger.debug(TAG, msg);
    }

    /**
     * The flag is raised before the scroll starts, so the onScrolled calls this scroll causes skip
     * syncTabToVisibleChild. The listener set up in onCreate clears it again.
     */
    private void scrollToPositionSmoothly(int targetPosition) {
        smoothScrolling = true;
        RecyclerView recyclerView = mRecyclerView;
        recyclerView.smoothScrollToPosition(targetPosition);
    }

    /**
     * Null-safe; the bundle is handed on unchanged and may be null.
     */
    public final void notifyClose(Bundle bundle) {
        if (closeListener != null) {
            closeListener.onCloseClick(bundle);
        }
    }

    @Override
    public void setupNovaRecyclerView(INovaRecyclerView recyclerView) {
        super.setupNovaRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToParent is true, so the layout is added to container and its root returned. The
        // m-prefixed fields belong to the parent class and must be assigned here because onCreate
        // and the show/hide methods use them.
        this.binding = GoodsPurchaseBinding.inflate(inflater, container, true);
        this.abnormalView = this.binding.abnormalView;
        this.purchaseCounter = this.binding.purchaseCounter;
        this.frameContainer = this.binding.frameContainer;
        this.loadingView = this.binding.loadingView;
        this.headerView = this.binding.headerView;
        this.backIcon = this.binding.backIcon;
        this.topLayout = this.binding.topLayout;
        this.contentLayout = this.binding.contentLayout;
        this.mBottomButton = this.binding.bottomButton;
        this.mTitleView = this.binding.titleView;
        this.mTitleTvView = this.binding.titleTvView;
        this.mBackView = this.binding.backView;
        this.mStickyHeaderContainer = this.binding.stickyHeaderContainer;
        this.mRecyclerView = this.binding.recyclerView;
        this.mShadowConstrain = this.binding.shadowConstrain;
        this.couponContainer = this.binding.couponContainer;
        this.couponDescView = this.binding.couponDescView;
        return this.binding.getRoot();
    }

    public void initItemBinders() {
        super.initItemBinders();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the scroller offset to 0. anchorToUnSatisfiedContent later sets its own offset,
        // and nothing here restores 0 afterwards.
        this.mSmoothScroller.setOffset(0);
        setupTopBar();
        this.headerView.getHeaderAnimator().setScopeContext(getScopeContext());
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, the end of any scroll, so programmatic
                // scroll mode ends here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    smoothScrolling = false;
                }
            }

            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolls made outside scrollToPositionSmoothly update the tab.
                if (!smoothScrolling) {
                    syncTabToVisibleChild();
                }
            }
        };
        this.mRecyclerView.addOnScrollListener(scrollListener);
        this.headerView.getHeaderAnimator().setHeaderStateListener(new HeaderStateListener() {
            public void onHeaderStateChanged(boolean isExpanded) {
                // Skipped once the scope's live handler is inactive. Otherwise a collapsed header
                // passes true and an expanded one passes false.
                if (getScopeContext().getLiveHandler().isActive()) {
                    updateSecureFlag(!isExpanded);
                }
            }
        });
    }

    public final void setupTopBar() {
        // The top bar's top margin is set to the status bar height so the bar starts below it.
        int statusBarHeight = CustomerSystemUtil.getStatusBarHeight(getContext());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.topLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        this.topLayout.setLayoutParams(layoutParams);
        this.backIcon.setTag(Boolean.TRUE);
        this.backIcon.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Closes with a null bundle and, unlike onCloseClick, does not call trackCloseClicked.
     */
    public final void onBackClick(View view) {
        if (this.closeListener != null) {
            this.closeListener.onCloseClick(null);
        }
    }

    @Override
    public void onCloseClick(Bundle bundle) {
        notifyClose(bundle);
        getPresenter().trackCloseClicked();
    }

    /**
     * Turns a category node id into the adapter position that the tab-tap path scrolls to.
     */
    public final int getCategoryIndex(String nodeId) {
        return getPresenter().getCategoryIndexRvNodeId(nodeId);
    }

    /**
     * getChildAt(0) is the topmost laid-out child, and its tag is taken as a node id. Tags that
     * are not Strings, or are empty, are ignored. Example: a child tagged "c12" leads to
     * selectTabByNodeId("c12").
     */
    public final void syncTabToVisibleChild() {
        View childAt = this.mRecyclerView.getChildAt(0);
        if (childAt != null) {
            Object tag = childAt.getTag();
            if (!StringUtils.isEmpty((String) (tag instanceof String ? tag : ""))) {
                selectTabByNodeId(tag instanceof String ? (String) tag : "");
            }
        }
    }

    /**
     * Nothing changes for an unknown node (negative index), the tab already current, or while a
     * programmatic scroll runs. Otherwise ignoreTabSelect is raised before selectTab, so a tab
     * callback that selectTab fires is consumed. Example: current 0, node maps to 2, so the header
     * selects tab 2 and currentTabIndex becomes 2.
     */
    public void selectTabByNodeId(String nodeId) {
        int tabIndex = getPresenter().getTabIndexByNodeId(nodeId);
        if (tabIndex >= 0 && this.currentTabIndex != tabIndex && !this.smoothScrolling) {
            this.ignoreTabSelect = true;
            this.headerView.selectTab(tabIndex);
            this.currentTabIndex = tabIndex;
        }
    }

    @Override
    public void showAbnormalView(TopGunAbnormalViewModel abnormalViewModel) {
        // The top bar is shown over the error view so the back icon stays reachable.
        setTopBarVisibility(View.VISIBLE);
        this.abnormalView.setVisibility(View.VISIBLE);
        this.abnormalView.update(abnormalViewModel);
    }

    @Override
    public void hideAbnormalView() {
        this.abnormalView.setVisibility(View.INVISIBLE);
        // The top bar is hidden only if loading is not also on screen, since loading needs the bar
        // too.
        if (!this.loadingView.isShown()) {
            setTopBarVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {
        // Loading clears the flag and hideLoadingView sets it. The isRunning check stops a running
        // animation from being restarted.
        updateSecureFlag(false);
        setTopBarVisibility(View.VISIBLE);
        if (!this.loadingView.isRunning()) {
            this.loadingView.show();
        }
    }

    @Override
    public void hideLoadingView() {
        updateSecureFlag(true);
        setTopBarVisibility(View.GONE);
        this.loadingView.hide();
    }

    @Override
    public void anchorToUnSatisfiedContent(int adapterPosition, int offset, SmoothScrollListener listener) {
        this.mSmoothScroller.setSmoothScrollListener(new SmoothScrollListener() {
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            public void onStop() {
                if (listener != null) {
                    listener.onStop();
                    mSmoothScroller.setSmoothScrollListener(null);
                }
            }
        });
        // The offset is applied and the header animator prepared before the scroll starts, so both
        // hold for the whole scroll.
        this.mSmoothScroller.setOffset(offset);
        this.headerView.getHeaderAnimator().collapse(this.mRecyclerView);
        RecyclerView recyclerView = this.mRecyclerView;
        recyclerView.smoothScrollToPosition(adapterPosition);
    }

    @Override
    public void setBottomCountDownTime(String time, long remainTime) {
        this.mBottomButton.setCountDownText(time, remainTime);
    }

    @Override
    public void setBottomBg(int drawableRes) {
        this.mBottomButton.setAddButtonBg(drawableRes);
    }

    @Override
    public void hideBottomButton() {
        // The bottom button and its shadow always change visibility together. hideGoodsContent and
        // showGoodsContent also toggle the sticky header.
        this.mBottomButton.setVisibility(View.INVISIBLE);
        this.mShadowConstrain.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBottomButton() {
        this.mBottomButton.setVisibility(View.VISIBLE);
        this.mShadowConstrain.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGoodsContent() {
        this.mStickyHeaderContainer.setVisibility(View.INVISIBLE);
        this.mBottomButton.setVisibility(View.INVISIBLE);
        this.mShadowConstrain.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showGoodsContent() {
        this.mBottomButton.setVisibility(View.VISIBLE);
        this.mShadowConstrain.setVisibility(View.VISIBLE);
        this.mStickyHeaderContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateHeaderView(GoodsPurchaseHeaderRvModel headerRvModel, TabGroup tabGroup, int defaultCategoryId) {
        // The feature-tag track listener is set before bindData, so feature-tag callbacks fired
        // while binding can reach this view. The header listener is attached only after binding.
        this.headerView.setFeatureTagTrackListener(this);
        this.headerView.bind(headerRvModel, tabGroup, defaultCategoryId);
        this.headerView.setOnHeaderListener(this);
    }

    @Override
    public void updateHeaderPrice(int totalPrice) {
        this.headerView.updatePrice(totalPrice);
    }

    @Override
    public void updateHeadImage(boolean isFold) {
    }

    @Override
    public void onShareClick() {
        getPresenter().onShareClick();
    }

    @Override
    public void onTabItemExposure(int index, TabItem item) {
        getPresenter().onTabItemExposure(index, item);
    }

    @Override
    public void onTabItemSelected(int index, boolean fromUser, TabItem item) {
        // The header animator is prepared for every user tap, even one that ignoreTabSelect then
        // consumes.
        if (fromUser) {
            this.headerView.getHeaderAnimator().collapse(this.mRecyclerView);
        }
        // Consumes exactly one callback after a scroll-driven selection, so that selection does
        // not scroll the list again.
        if (ignoreTabSelect) {
            ignoreTabSelect = false;
            return;
        }
        // Example: current 1, the user taps tab 3 with nodeId "n3". The list scrolls to
        // getCategoryIndex("n3"), currentTabIndex becomes 3, and the presenter is told.
        if (index != this.currentTabIndex) {
            scrollToPositionSmoothly(getCategoryIndex(item.nodeId));
            this.currentTabIndex = index;
            getPresenter().onTabItemSelect(index, item);
        }
    }

    @Override
    public void onTagInfoIconClick(String banner, GoodsPurchaseHeaderRvModel rvModel) {
        getPresenter().onTagInfoIconClick(banner, rvModel);
    }

    @Override
    public void onHeadImgClick(String imgUrl, int position) {
        // Opens the full image preview at the tapped image's position.
        ImagePrePage.Companion.launch(getScopeContext(), imgUrl, position);
    }

    @Override
    public void onParityTagSw(GoodsPurchaseHeaderRvModel rvModel) {
        getPresenter().onParityTagSw(rvModel);
    }

    @Override
    public void onPurchaseTagClick(String title, String description, String btnTitle) {
        // Packs the tag's texts into a RuleDescData and opens the "explainPage" route with it as
        // the serializable "entity" extra.
        RuleDescData entity = new RuleDescData();
        entity.setTitle(title);
        entity.setContent(description);
        entity.setBtnDesc(btnTitle);
        AppRouter.build(getScopeContext()).path("explainPage").putSerializable("entity", entity).open();
    }

    @Override
    public void onPurchasedCheckedClick(boolean checked) {
        getPresenter().onPurchasedCheckedClick(checked);
    }

    @Override
    public void onFeatureTagSw(List<String> tabIds) {
        getPresenter().setFeatureTagSw(tabIds);
    }

    /**
     * The top bar and back icon are always shown or hidden together.
     */
    public final void setTopBarVisibility(int visibility) {
        this.topLayout.setVisibility(visibility);
        this.backIcon.setVisibility(visibility);
    }

    public final void updateSecureFlag(boolean secure) {
        // The value is stored before it is forwarded so onResume can apply it again. Loading and
        // destroy pass false, hiding loading passes true, and the header listener passes true when
        // collapsed.
        this.secureFlag = secure;
        CustomerSystemUtil.setSystemUiFlag(getContext(), secure);
    }

    @Override
    public void exceedMinAmount() {
    }

    @Override
    public void exceedMaxAmount(int maxAmount) {
    }

    public void exceedMaxSaleAmount(int maxSaleAmount) {
        // maxSaleAmount both picks the plural form and fills the format argument.
        ToastUtil.showToast(getScopeContext(), getContext().getResources().getQuantityString(R.plurals.customer_business_exceed_sale_amount, maxSaleAmount, Integer.valueOf(maxSaleAmount)));
    }

    public void bindGoodsPurchaseCounter(GoodsPurchaseItem counterViewModel, PurchaseActionListener state) {
        // The counter is made visible again on every bind.
        this.purchaseCounter.setVisibility(View.VISIBLE);
        this.purchaseCounter.bind(counterViewModel, state);
    }

    public void closePage(Bundle bundle) {
        notifyClose(bundle);
    }

    public void onResume() {
        super.onResume();
        // Applies the last stored flag again on every resume, so it matches the page state when
        // the page returns to the foreground.
        updateSecureFlag(this.secureFlag);
    }

    /**
     * Does nothing if either view is missing. The container is hidden when the feature is
     * unsupported or the text is empty. With non-empty text, for example "Save 5", both views are
     * shown and the text is set.
     */
    public void showBottomCouponDesc(String description) {
        CustomerCouponContainerLayout customerCouponContainerLayout = this.couponContainer;
        if (customerCouponContainerLayout != null && this.couponDescView != null) {
            if (GlobalContext.isCouponDescSupported()) {
                if (!TextUtils.isEmpty(description)) {
                    this.couponContainer.setVisibility(View.VISIBLE);
                    this.couponDescView.setVisibility(View.VISIBLE);
                    this.couponDescView.setText(description);
                    return;
                }
                this.couponContainer.setVisibility(View.GONE);
                return;
            }
            customerCouponContainerLayout.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Clears the flag and hides any open soft keyboard as the view goes away.
        updateSecureFlag(false);
        KeyboardUtils.hideSoftInput(getContext(), getView());
    }

    /**
     * Close callback; resultBundle is null when the back icon is used.
     */
    public interface OnCloseListener {
        void onCloseClick(Bundle resultBundle);
    }
}
