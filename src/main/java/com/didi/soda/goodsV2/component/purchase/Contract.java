/*
 * The SKU page's view and presenter as each sees the other. The view holds the page's list (the
 * content groups and their choices, bound by GoodsPurchaseContentNewSkuBinder and
 * GoodsPurchaseSubItemNewSkuBinder, or GoodsPurchaseSelectAmountSubItemNewSkuBinder for choices that
 * take an amount, whose taps go to the presenter), its smooth scroller, the top
 * bar and the bottom add button, whose tap asks the presenter to add the item to the cart.
 */
package com.didi.soda.goodsV2.component.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalViewModel;
import com.didi.soda.customer.widget.scroll.SmoothScrollListener;
import com.didi.soda.customer.widget.scroll.SmoothScroller;
import com.didi.soda.goodsV2.binder.GoodsPurchaseContentNewSkuBinder;
import com.didi.soda.goodsV2.binder.GoodsPurchaseSelectAmountSubItemNewSkuBinder;
import com.didi.soda.goodsV2.binder.GoodsPurchaseSubItemNewSkuBinder;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;
import com.didi.soda.goodsV2.widgets.GoodsAddCartButton;

import java.util.List;

import subitem.SubItemActionListener;
import tab.TabGroup;
import tab.TabItem;

public interface Contract {

    abstract class AbstractGoodsPurchasePresenter extends AbstractCustomerRecyclerPresenter<AbstractGoodsPurchaseView>
            implements SubItemActionListener {

        public abstract void trackCloseClicked();

        /** The list position of a content group's row, -1 when the page has no such group. */
        public abstract int getCategoryIndexRvNodeId(String nodeId);

        /** The tab of a content group, -1 when it has none. */
        public abstract int getTabIndexByNodeId(String nodeId);

        public abstract void onShareClick();

        public abstract void onTabItemExposure(int index, TabItem item);

        public abstract void onTabItemSelect(int index, TabItem item);

        public abstract void onTagInfoIconClick(String banner, GoodsPurchaseHeaderRvModel rvModel);

        public abstract void onParityTagSw(GoodsPurchaseHeaderRvModel rvModel);

        public abstract void onPurchasedCheckedClick(boolean checked);

        public abstract void setFeatureTagSw(List<String> tabIds);

        /** A content group's title was tapped: true lets it fold or unfold. */
        public abstract boolean onContentExpand(String contentId, boolean expand);

        /** The bottom button: adds the item with its choices to the cart. */
        public abstract void onAddToCartClick();

        @Override
        public abstract void onPageResult(Bundle bundle);
    }

    abstract class AbstractGoodsPurchaseView extends AbstractCustomerRecyclerView<AbstractGoodsPurchasePresenter> {

        public GoodsAddCartButton mBottomButton;
        public View mTitleView;
        public TextView mTitleTvView;
        public View mBackView;
        public FrameLayout mStickyHeaderContainer;
        public NovaRecyclerView mRecyclerView;
        public ConstraintLayout mShadowConstrain;
        public SmoothScroller mSmoothScroller;

        @Override
        public void onCreate() {
            super.onCreate();
            mBottomButton.setOnClickListener(v -> getPresenter().onAddToCartClick());
        }

        @Override
        protected INovaRecyclerView generateNovaRecyclerView() {
            mSmoothScroller = new SmoothScroller(getContext());
            mRecyclerView.setLayoutManager(mSmoothScroller);
            setupNovaRecyclerView(mRecyclerView);
            return mRecyclerView;
        }

        public void setupNovaRecyclerView(INovaRecyclerView recyclerView) {
        }

        @Override
        protected void initItemBinders() {
            registerBinder(new GoodsPurchaseContentNewSkuBinder((contentId, expand) -> getPresenter().onContentExpand(contentId, expand)));
            registerBinder(new GoodsPurchaseSubItemNewSkuBinder(getPresenter(), getScopeContext()));
            registerBinder(new GoodsPurchaseSelectAmountSubItemNewSkuBinder(getPresenter(), getScopeContext()));
        }

        /** The price of the item with its choices and amount, on the bottom button. */
        public void setBottomPrice(String price) {
            mBottomButton.setPrice(price);
        }

        public abstract void showAbnormalView(TopGunAbnormalViewModel abnormalViewModel);

        public abstract void hideAbnormalView();

        public abstract void showLoadingView();

        public abstract void hideLoadingView();

        public abstract void anchorToUnSatisfiedContent(int adapterPosition, int offset, SmoothScrollListener listener);

        public abstract void setBottomCountDownTime(String time, long remainTime);

        public abstract void setBottomBg(int drawableRes);

        public abstract void hideBottomButton();

        public abstract void showBottomButton();

        public abstract void hideGoodsContent();

        public abstract void showGoodsContent();

        public abstract void updateHeaderView(GoodsPurchaseHeaderRvModel headerRvModel, TabGroup tabGroup, int defaultCategoryId);

        public abstract void updateHeaderPrice(int totalPrice);

        public abstract void updateHeadImage(boolean isFold);

        public abstract void exceedMinAmount();

        public abstract void exceedMaxAmount(int maxAmount);
    }
}
