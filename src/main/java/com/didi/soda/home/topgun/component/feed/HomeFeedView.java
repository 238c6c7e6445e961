package com.didi.soda.home.topgun.component.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.binder.CustomerLogicUnit;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView;
import com.didi.soda.customer.binder.minbanner.MinBannerItemBinder;
import com.didi.soda.home.kingkong.HomeNewKingKongBinder;
import com.didi.soda.home.kingkong.HomeNewKingKongBinderSSL;
import com.didi.soda.home.kingkong.combine.HomeCombineKingKongBinder;
import com.didi.soda.home.kingkong.pager_style.HomePageScrollStyleKingKongBinder;
import com.didi.soda.home.kingkong.sub.SubNewSSLKingKongBinder;
import com.didi.soda.home.topgun.binder.BRShopLogoCardBinder;
import com.didi.soda.home.topgun.binder.HomeBrandBinder;
import com.didi.soda.home.topgun.binder.HomeBrandZoneTopicBinder;
import com.didi.soda.home.topgun.binder.HomeBusinessABBinder;
import com.didi.soda.home.topgun.binder.HomeBusinessBRBinder;
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder;
import com.didi.soda.home.topgun.binder.HomeFilterBinder;
import com.didi.soda.home.topgun.binder.HomeNewCgbBinder;
import com.didi.soda.home.topgun.binder.HomeNoShopBinder;
import com.didi.soda.home.topgun.binder.HomePickUpBannerBinder;
import com.didi.soda.home.topgun.binder.HomePickUpWithCouponBinder;
import com.didi.soda.home.topgun.binder.HomeSloganBinder;
import com.didi.soda.home.topgun.binder.orderlist.v2.HomeOrderCardListBinderV2;
import com.didi.soda.home.topgun.binder.topic.MXHomeTopicBinder;
import com.didi.soda.home.topgun.binder.bestseller.HomeBestSellerBinder;
import com.didi.soda.home.topgun.binder.couponbinder.HomeOldCustomerCouponBinder;
import com.didi.soda.home.topgun.binder.shopwindow.HomeCouponWindowBinder;
import com.didi.soda.home.topgun.binder.grocery.GroceryTopicBinder;
import com.didi.soda.home.topgun.binder.goodprice.GoodPriceZoneBinder;
import com.didi.soda.home.topgun.binder.topic.HomeGenericShopTopicBinder;
import com.didi.soda.home.topgun.binder.topic.HomeSpecialTopicBinderNew;
import com.didi.soda.home.topgun.binder.goodshop.GoodShopsTopicBinderNew;
import com.didi.soda.home.topgun.binder.topic.CategoryDishTopicBinder;
import com.didi.soda.home.topgun.binder.topic.HomeDishTopicBinder;
import com.didi.soda.home.topgun.binder.topic.HomeDishWithBannerTopicBinder;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.search.component.result.binder.BusinessWithDishBinderSSLNew;
import com.didi.soda.search.component.result.binder.HomeBusinessBRWithDishNoPicBinder;
import com.didi.soda.search.component.result.binder.HomeBusinessWithDishBinder;

/**
 * The feed list: registers the binders of the home header and feed cards, in the order that
 * decides between binders that claim the same model; a tap on a category opens its link, a tap on a
 * filter opens its panel, and a scroll to the end asks the presenter for the next page.
 */
public class HomeFeedView extends AbstractCustomerRecyclerView<HomeFeedPresenter> {

    private NovaRecyclerView mRecyclerView;
    private FrameLayout mFilterContainer;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.customer_component_home_feed, container, false);
        mRecyclerView = view.findViewById(R.id.customer_rv_home_feed);
        mFilterContainer = view.findViewById(R.id.customer_fl_home_filter);
        return view;
    }

    /** Where the filter component shows its panels and the loading skeleton, over the feed. */
    public FrameLayout getFilterContainer() {
        return mFilterContainer;
    }

    /** Scrolls the feed so that the row stands at its top, as far as the feed goes; answers where it then stands. */
    public int scrollToTop(View row) {
        mRecyclerView.scrollBy(0, row.getTop());
        return row.getTop();
    }

    @Override
    protected INovaRecyclerView generateNovaRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void initItemBinders() {
        // The paged grid takes the grids of a page style before the one-row grids.
        registerBinder(new HomePageScrollStyleKingKongBinder(getScopeContext()));
        HomeNewKingKongBinder kingKongBinder = new HomeNewKingKongBinder(getScopeContext());
        kingKongBinder.setOnItemClickListener2((item, position) -> kingKongBinder.openScheme(item, "homePage", getScopeContext()));
        registerBinder(kingKongBinder);
        HomeNewKingKongBinderSSL kingKongBinderSSL = new HomeNewKingKongBinderSSL(getScopeContext());
        kingKongBinderSSL.setItemClickListener((item, position) -> kingKongBinderSSL.jumpToScheme(item, "homePage", getScopeContext()));
        registerBinder(kingKongBinderSSL);
        registerBinder(new HomeCombineKingKongBinder(getScopeContext()));
        SubNewSSLKingKongBinder subKingKongBinder = new SubNewSSLKingKongBinder(getScopeContext());
        subKingKongBinder.setOnItemClickListener2(item -> subKingKongBinder.openScheme(item, "homePage", getScopeContext()));
        registerBinder(subKingKongBinder);
        registerBinder(new HomeOrderCardListBinderV2(getScopeContext()));
        registerBinder(new HomeSloganBinder());
        registerBinder(new HomeNewCgbBinder());
        registerBinder(new HomeFilterBinder((parent, model) -> getPresenter().onFilterItemClick(parent, model)));
        registerBinder(new MinBannerItemBinder(getScopeContext()));
        // Brazil's shop cards come before the others of the same model: the new home's card (type "1")
        // and the logo card (type "7"); their hearts make a shop a favourite or not.
        HomeBusinessItemBinder.HomeBusinessInterface favor = HomeFeedPresenter::onShopFavorClick;
        registerBinder(new HomeBusinessBRBinder(getScopeContext(), HomeOmegaHelper.getInstance(), null, null, favor, getScopeContext()));
        registerBinder(new BRShopLogoCardBinder(getScopeContext(), HomeOmegaHelper.getInstance(), null, favor));
        registerBinder(new HomeBusinessABBinder(getScopeContext(), HomeOmegaHelper.getInstance(), null, null));
        // The shop cards with dishes: type "4" (the new card, else the older one) and "6" (the dishes without
        // pictures), whose dishes open the shop or the dish's own page; the feed subscribes to none of their logic.
        registerBinder(new BusinessWithDishBinderSSLNew(getScopeContext(), HomeOmegaHelper.getInstance()));
        registerBinder(new HomeBusinessWithDishBinder(getScopeContext(), HomeOmegaHelper.getInstance()));
        registerBinder(new HomeBusinessBRWithDishNoPicBinder(getScopeContext(), HomeOmegaHelper.getInstance(), new CustomerLogicUnit() {
            @Override
            public void onBindLogic() {
            }
        }));
        registerBinder(new HomeNoShopBinder(getScopeContext()));
        registerBinder(new MXHomeTopicBinder(getScopeContext(), HomeOmegaHelper.getInstance()));
        registerBinder(new GroceryTopicBinder(getScopeContext()));
        registerBinder(new GoodPriceZoneBinder(getScopeContext()));
        registerBinder(new HomeGenericShopTopicBinder(getScopeContext()));
        registerBinder(new HomeSpecialTopicBinderNew(getScopeContext()));
        registerBinder(new GoodShopsTopicBinderNew(getScopeContext()));
        registerBinder(new HomeDishTopicBinder(getScopeContext(), HomeOmegaHelper.getInstance()));
        registerBinder(new CategoryDishTopicBinder(getScopeContext(), HomeOmegaHelper.getInstance()));
        registerBinder(new HomeDishWithBannerTopicBinder(getScopeContext()));
        registerBinder(new HomeBrandBinder(getScopeContext()));
        registerBinder(new HomeBrandZoneTopicBinder(getScopeContext()));
        registerBinder(new HomeBestSellerBinder(getScopeContext()));
        registerBinder(new HomeCouponWindowBinder(getScopeContext(), coupon -> {
            getPresenter().onCouponUse(coupon);
            return kotlin.Unit.INSTANCE;
        }));
        registerBinder(new HomeOldCustomerCouponBinder(getScopeContext()));
        registerBinder(new HomePickUpBannerBinder(getScopeContext()));
        registerBinder(new HomePickUpWithCouponBinder(getScopeContext()));
        mRecyclerView.setFootLoadMoreEnable(true);
        mRecyclerView.setLoadMoreListener(() -> getPresenter().onLoadMore());
    }
}
