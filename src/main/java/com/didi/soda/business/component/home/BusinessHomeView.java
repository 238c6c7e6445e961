/*
 * The shop's name and line above its rows: goods (AbstractBusinessGoodsItemBrBinder), categories
 * (AbstractGoBusinessCategoryItemBinder), topics of goods side by side (BusinessHorizontalGoodsBinder)
 * and the bottom row (BottomLoadingBinder); over them the shop's header (BusinessDyHomeHeaderView).
 * A goods tap, plus and minus go to the presenter, and so do the bottom row's "try again" and the
 * header's taps on its ratings and reviews entry.
 */
package com.didi.soda.business.component.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.business.binder.home.AbstractBusinessGoodsItemBrBinder;
import com.didi.soda.business.binder.home.AbstractGoBusinessCategoryItemBinder;
import com.didi.soda.business.binder.home.BottomLoadingBinder;
import com.didi.soda.business.binder.home.BusinessHorizontalGoodsBinder;
import com.didi.soda.business.model.BusinessCategoryRvModel;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.business.model.BusinessHeaderComponentModel;
import com.didi.soda.business.widget.BusinessDyHomeHeaderView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;

import java.util.Map;

/**
 * Shows the shop and its rows for BusinessHomePresenter, which loads the shop and handles every
 * tap passed on from here.
 */
public class BusinessHomeView extends AbstractCustomerRecyclerView<BusinessHomePresenter> {

    private TextView mShopName;
    private TextView mShopDesc;
    private NovaRecyclerView mRecyclerView;
    /**
     * Holds at most one header view, because showHeader empties it before adding.
     */
    private FrameLayout mHeader;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching it to the container; the four views found here
        // are what the other methods write to.
        View view = inflater.inflate(R.layout.customer_component_business_home, container, false);
        mShopName = view.findViewById(R.id.customer_tv_business_name);
        mShopDesc = view.findViewById(R.id.customer_tv_business_desc);
        mRecyclerView = view.findViewById(R.id.customer_rv_business_goods);
        mHeader = view.findViewById(R.id.customer_fl_business_header);
        return view;
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        // This is the recycler found in inflateView, so it is null if asked for before inflateView
        // has run.
        return mRecyclerView;
    }

    @Override
    protected void initItemBinders() {
        // Goods rows in the plain list: plus calls changeAmount with 1, which adds one of the item
        // to the shop's cart; minus calls it with -1, which finds the cart line with the same
        // itemUniqKey and sets that line's amount one lower (for example, 2 becomes 1). If no cart
        // line matches, minus does nothing.
        registerBinder(new AbstractBusinessGoodsItemBrBinder(getScopeContext(), null) {
            @Override
            public void onGoodsItemClick(BusinessGoodsItemRvModel item) {
                getPresenter().openGoods(item);
            }

            @Override
            public void onGoodsAddClick(BusinessGoodsItemRvModel item, View imageView) {
                getPresenter().changeAmount(item, 1);
            }

            @Override
            public void onGoodsMinusClick(BusinessGoodsItemRvModel item) {
                getPresenter().changeAmount(item, -1);
            }

            @Override
            public void onGoodsItemShow(@NonNull BusinessGoodsItemRvModel item) {
            }
        });
        registerBinder(new AbstractGoBusinessCategoryItemBinder() {
            @Override
            public void onBind(BusinessCategoryRvModel item) {
            }
        });
        // Goods inside a horizontal topic row send the same callbacks as the list rows, so an item
        // behaves the same wherever its category shows it.
        registerBinder(new BusinessHorizontalGoodsBinder(getScopeContext(), null) {
            @Override
            public void onGoodsItemClick(BusinessGoodsItemRvModel item) {
                getPresenter().openGoods(item);
            }

            @Override
            public void onGoodsAddClick(BusinessGoodsItemRvModel item, View imageView) {
                getPresenter().changeAmount(item, 1);
            }

            @Override
            public void onGoodsMinusClick(BusinessGoodsItemRvModel item) {
                getPresenter().changeAmount(item, -1);
            }

            @Override
            public void onGoodsItemShow(@NonNull BusinessGoodsItemRvModel item) {
            }
        });
        registerBinder(new BottomLoadingBinder() {
            @Override
            public void onRetryClick() {
                // Asks for the shop's index again. On success showShop replaces every row; on
                // failure the list is again just this bottom row.
                getPresenter().loadShop();
            }
        });
    }

    /** The shop's header, or none. */
    public void showHeader(BusinessHeaderComponentModel model) {
        // Clearing first keeps a second showShop from stacking a new header on the old one. A null
        // model, sent when the index has no headerInfo, leaves the slot empty.
        mHeader.removeAllViews();
        if (model == null) {
            return;
        }
        mHeader.addView(new BusinessDyHomeHeaderView(getContext(), model, new BusinessDyHomeHeaderView.OnSaverListener() {
            @Override
            public void onTopLabelSW(boolean isLeft, String value) {
            }

            @Override
            public void onHeaderShopExposure(BusinessHeaderComponentModel.BusinessDetailEntranceType entranceType) {
            }

            @Override
            public void onHeaderShopClick(BusinessHeaderComponentModel.BusinessDetailTab tab,
                                          BusinessHeaderComponentModel.BusinessDetailEntranceType entranceType,
                                          Map<String, Object> params) {
                // Only the evaluate tab leads anywhere; taps on other header tabs are ignored.
                if (tab == BusinessHeaderComponentModel.BusinessDetailTab.BusinessEvaluate) {
                    getPresenter().openReviews();
                }
            }

            @Override
            public void onHeaderReviewsExposure(Map<String, Object> params) {
            }

            @Override
            public void onHeaderReviewsClick(String url, Map<String, Object> params) {
                // The url in the callback is not used; the reviews page is opened by the page's
                // shop id.
                getPresenter().openReviews();
            }

            @Override
            public void onShopPickUpMapSW() {
            }

            @Override
            public void onShopPickUpMapCK() {
            }
        }, getScopeContext()));
    }

    /** The shop's name and its line (what it sells, or why it can't be shown). */
    public void showShop(String name, String desc) {
        // When the index fails, the presenter passes an empty name and the exception's message as
        // the line.
        mShopName.setText(name);
        mShopDesc.setText(desc);
    }
}
