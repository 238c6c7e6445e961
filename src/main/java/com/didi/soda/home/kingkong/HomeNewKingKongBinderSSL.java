/*
 * Binds a KingKongModel to a horizontally scrolling row of items inside a recycler list, following
 * the BaseBinder contract. create inflates the layout into a ViewHolder that wires a horizontal
 * LinearLayoutManager to its own HomeNewSSLKingKongItemAdapter. bind pushes the model's items into
 * that adapter, resets the scroll, attaches the click listener and starts visibility tracking.
 * That tracking reports each item shown through the binder logic to KingKongOmegaHelper.
 * extraCanBindCondition decides whether this binder takes a model at all, and
 * getPreLoadImageModelList lets the first item images be fetched before binding.
 */
package com.didi.soda.home.kingkong;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.SchemeBuilder;
import com.didi.soda.customer.foundation.util.ItemVisibilityTracker;
import com.didi.soda.home.manager.KingKongOmegaHelper;
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.didi.soda.customer.base.binder.BaseBinderLogic;
import com.didi.soda.customer.base.binder.BaseBinder;
import com.didi.soda.customer.base.binder.BinderLogicModel;

public class HomeNewKingKongBinderSSL extends BaseBinder<HomeNewKingKongBinderSSL.AbstractHomeNewKingKongBinderSSLLogic,
        KingKongModel, HomeNewKingKongBinderSSL.ViewHolder> {

    public String mClassName = getClass().getName();
    public boolean mHasPendingUpdate = false;

    /**
     * Kept on the binder and handed to each holder on every bind, so a listener set later only
     * reaches holders bound after that.
     */
    public HomeKingKongItemAdapter.OnItemClickListener mItemClickListener;
    /**
     * Assigned only by the ScopeContext constructor; with the decorator constructor it stays null
     * and create passes that null to each ViewHolder.
     */
    public ScopeContext scopeContext;

    public HomeNewKingKongBinderSSL(ItemDecorator decorator) {
        super(decorator);
    }

    public HomeNewKingKongBinderSSL(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    @Override
    public Class<KingKongModel> bindDataType() {
        return KingKongModel.class;
    }

    /**
     * Builds the target scheme from the item URL plus extra query parameters and opens it,
     * returning silently when the item or its URL is null.
     */
    public void jumpToScheme(KingKongItemModel item, String storeId, ScopeContext scopeContext) {
        if (item == null || item.getUrl() == null) {
            return;
        }

        SchemeBuilder builder = SchemeBuilder.create(item.getUrl());
        // Sub-items are serialized to JSON so the whole list travels as a single query value.
        if (item.getSubItems() != null) {
            builder.addParam("subitems", GsonUtil.toJson(item.getSubItems()));
        }
        if (item.getPayload() != null && !TextUtils.isEmpty(item.getPayload().mRecId)) {
            builder.addParam("recid", item.getPayload().mRecId);
        }
        if (!TextUtils.isEmpty(item.getCateId())) {
            builder.addParam("cateid", item.getCateId());
        }
        // These two source markers are appended on every jump, whatever the item.
        builder.addParam("allCategoryPageOpenSource", "homepage");
        builder.addParam("homepage_source", "2");

        SchemeHelper.dispatch(builder.build(), storeId, "", scopeContext, false);
    }

    @Override
    public void bind(ViewHolder viewHolder, KingKongModel kingKongModel) {
        // On missing data the holder is left untouched and keeps whatever it showed before.
        if (kingKongModel == null || kingKongModel.getItems() == null) {
            return;
        }

        if (viewHolder != null && ViewHolder.getItemAdapter(viewHolder) != null) {
            ViewHolder.getItemAdapter(viewHolder).setData(kingKongModel.getItems(), viewHolder.itemView.getContext());
        }
        // A recycled holder would otherwise keep the horizontal offset of the model it showed
        // last.
        ViewHolder.getRecyclerView(viewHolder).scrollToPosition(0);
        viewHolder.setOnItemClickListener(mItemClickListener);
        // Each bind creates a new tracker. Its callback gets a RecyclerView position and maps it
        // back to an item of this model through onItemVisible.
        new ItemVisibilityTracker().track(ViewHolder.getRecyclerView(viewHolder), position -> onItemVisible(kingKongModel, position));
        KingKongOmegaHelper.trackKingKongShow(kingKongModel);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.customer_binder_new_king_kong_ssl, viewGroup, false), scopeContext);
    }

    @Override
    public boolean extraCanBindCondition(KingKongModel data) {
        // Missing data or page info counts as the home page.
        String pageId = (data == null || data.getPageInfo() == null) ? "homePage" : data.getPageInfo().mPageId;
        // Example: a pageId of "store" always binds. "homePage" binds only when the app is not
        // embedded and getNewKingKongType() returns 1.
        return !pageId.equals("homePage") || (!GlobalContext.isEmbedded() && CustomerApolloUtil.getNewKingKongType() == 1);
    }

    @Override
    public List<FitUri> getPreLoadImageModelList(Context context, KingKongModel data, int position) {
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return super.getPreLoadImageModelList(context, data, position);
        }
        List<FitUri> preLoadImageList = new ArrayList<>();
        // Every preload request uses the pixel sizes of the go_dimen_148 and go_dimen_124
        // resources, center-cropped.
        int width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_148);
        int height = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_124);
        // At most the first six items are preloaded: ten items give indices 0 to 5, four give 0 to
        // 3. Items with an empty image are skipped, so the list can be shorter.
        for (int i = 0, min = Math.min(data.getItems().size(), 6); i < min; i++) {
            KingKongItemModel kingKongItemModel = data.getItems().get(i);
            if (!TextUtils.isEmpty(kingKongItemModel.getImg())) {
                preLoadImageList.add(FlyImageLoader.loadImage(context, kingKongItemModel.getImg()).preloadSize(width, height).centerCrop().intoPreload());
            }
        }

        return preLoadImageList;
    }

    @NonNull
    @Override
    public AbstractHomeNewKingKongBinderSSLLogic onCreateBinderLogic() {
        return new HomeNewKingKongBinderSSLLogicImpl();
    }

    /**
     * The index is the RecyclerView position reported by the tracker and is used directly to index
     * the bound model's items.
     */
    private void onItemVisible(KingKongModel kingKongModel, int index) {
        getBinderLogic().onItemViewVisible(kingKongModel.getItems().get(index), index);
    }

    public void setItemClickListener(HomeKingKongItemAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The first and last visible positions include partly shown items, so this is true for any
     * index between them, inclusive. With no children both are -1.
     */
    public boolean isItemFullyVisible(LinearLayoutManager manager, int index) {
        int startVisibleIndex = manager.findFirstVisibleItemPosition();
        int lastVisibleIndex = manager.findLastVisibleItemPosition();
        return index <= lastVisibleIndex && index >= startVisibleIndex;

    }

    public static class ViewHolder extends ItemViewHolder<KingKongModel> {

        private final HomeNewSSLKingKongItemAdapter mItemAdapter;
        private final HorizontalRecyclerView mRv;
        private FrameLayout rootView;

        public ViewHolder(@NonNull View itemView, ScopeContext scopeContext) {
            super(itemView);
            mItemAdapter = new HomeNewSSLKingKongItemAdapter(scopeContext);
            mRv = (HorizontalRecyclerView) findViewById(R.id.customer_rv_scroll_topic);
            rootView = (FrameLayout) findViewById(R.id.customer_home_new_ssl_kingkong_root);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRv.setLayoutManager(linearLayoutManager);
            mRv.setAdapter(mItemAdapter);
            // Fixed size tells the RecyclerView that adapter changes don't resize it. Turning off
            // nested scrolling keeps this horizontal row out of the parent's nested-scroll
            // dispatch.
            mRv.setHasFixedSize(true);
            mRv.setNestedScrollingEnabled(false);
        }


        /**
         * Static accessors let the outer binder reach the private adapter and list without
         * instance getters.
         */
        public static HomeNewSSLKingKongItemAdapter getItemAdapter(ViewHolder viewHolder) {
            return viewHolder.mItemAdapter;
        }

        public static HorizontalRecyclerView getRecyclerView(ViewHolder viewHolder) {
            return viewHolder.mRv;
        }

        public void setOnItemClickListener(HomeKingKongItemAdapter.OnItemClickListener listener) {
            mItemAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Default logic that turns each item-visible event into an item-show tracking call.
     */
    public static class HomeNewKingKongBinderSSLLogicImpl extends AbstractHomeNewKingKongBinderSSLLogic {

        @Override
        public void onItemViewVisible(KingKongItemModel item, int index) {
            KingKongOmegaHelper.trackItemShow(item, index);
        }

        @Override
        public Class<BinderLogicModel> bindLogicRepoType() {
            return BinderLogicModel.class;
        }
    }

    public abstract static class AbstractHomeNewKingKongBinderSSLLogic extends BaseBinderLogic<BinderLogicModel> {
        public abstract void onItemViewVisible(KingKongItemModel item, int index);
    }

}
