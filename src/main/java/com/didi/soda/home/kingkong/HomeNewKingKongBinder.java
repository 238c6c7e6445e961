/*
 * Binds a KingKongModel into a horizontal, scrollable strip of items and wires up its scrolling,
 * selection and exposure tracking. The holder creates the horizontal LinearLayoutManager and
 * adapter once. bind then hands the items to the adapter, resets the strip to the start, and posts
 * a run that centres any item marked selected. Scrolling flows from the strip's listeners into the
 * binder logic, which publishes nonzero deltas as a HorizontalScrollEvent on its
 * HorizontalScrollLogicRepo when the scope holds a fromPage string. Visible items and the whole
 * module are reported through KingKongOmegaHelper, and openScheme builds and dispatches an item's
 * link.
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
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.base.binder.AbstractComponentLogicUnit;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.foundation.util.SchemeBuilder;
import com.didi.soda.customer.foundation.util.ItemExposureHelper;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.home.manager.HorizontalScrollLogicRepo;
import com.didi.soda.home.manager.KingKongOmegaHelper;
import com.didi.soda.home.manager.HorizontalScrollEvent;
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.didi.soda.customer.base.binder.BaseBinderLogic;
import com.didi.soda.customer.base.binder.BaseBinder;

import org.jetbrains.annotations.Nullable;

import com.didi.soda.home.manager.ContentScrollCallback;

public class HomeNewKingKongBinder extends BaseBinder<HomeNewKingKongBinder.AbstractHomeKingKongBinderLogic, KingKongModel, HomeNewKingKongBinder.ViewHolder> {

    public String tag = getClass().getName();
    /**
     * Stored by setOnItemClickListener2 and handed to the holder's adapter on every bind, so a new
     * listener takes effect at the next bind.
     */
    public HomeNewKingKongItemAdapter.OnItemClickListener onItemClickListener;
    /**
     * Source of the PageName value read in bind, and passed to the binder logic, whose fromPage
     * lookup decides whether scroll events are published.
     */
    public ScopeContext scopeContext;

    public HomeNewKingKongBinder(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    /**
     * Leaves scopeContext null, so bind passes null to the logic, no scroll events are published
     * and the page name falls back to an empty string.
     */
    public HomeNewKingKongBinder(ItemDecorator itemDecorator) {
        super(itemDecorator);
    }

    public HomeNewKingKongBinder(ScopeContext scopeContext, AbstractComponentLogicUnit abstractComponentLogicUnit) {
        super(abstractComponentLogicUnit);
        this.scopeContext = scopeContext;
    }

    @Override
    public Class<KingKongModel> bindDataType() {
        return KingKongModel.class;
    }

    /**
     * Returns without dispatching when the item or its URL is null. subitems is added as JSON only
     * when non-null, recid and cateid only when non-empty, and the two source parameters always;
     * an item with recId "r1" and an empty cateId gets recid, allCategoryPageOpenSource and
     * homepage_source.
     */
    public void openScheme(KingKongItemModel item, String pageName, ScopeContext context) {
        if (item == null || item.getUrl() == null) {
            return;
        }
        SchemeBuilder builder = SchemeBuilder.create(item.getUrl());
        if (item.getSubItems() != null) {
            builder.addParam("subitems", GsonUtil.toJson(item.getSubItems()));
        }
        if (!TextUtils.isEmpty(item.getRecId())) {
            builder.addParam("recid", item.getRecId());
        }
        if (!TextUtils.isEmpty(item.getCateId())) {
            builder.addParam("cateid", item.getCateId());
        }
        builder.addParam("allCategoryPageOpenSource", "homepage");
        builder.addParam("homepage_source", "2");

        SchemeHelper.dispatch(builder.build(), pageName, "", context, false);
    }

    @Override
    public void bind(final ViewHolder viewHolder, KingKongModel data) {
        //1. data为空，return  2. data为没有icon，return; 3.其他情况进行设置
        if (data == null || data.getItems() == null) {
            return;
        }
        // Runs on every bind so the logic holds the current scopeContext before any scroll from
        // this strip reaches onContentScrolled.
        getBinderLogic().bindScopeContext(scopeContext);
        // The adapter comes from the holder's constructor; the null check only guards the call.
        if (ViewHolder.adapterOf(viewHolder) != null) {
            ViewHolder.adapterOf(viewHolder).setItems(data.getItems(), data.hasTagPadding());
        }
        // A recycled holder keeps its old scroll offset, so the strip returns to the first item
        // before any selected item is centred.
        ViewHolder.recyclerOf(viewHolder).scrollToPosition(0);
        viewHolder.setOnItemClickListener(onItemClickListener);
        // setOnScrollListener keeps a single listener, so each bind replaces the previous
        // forwarder instead of stacking one per bind; every scroll is forwarded as not
        // touch-driven.
        ViewHolder.recyclerOf(viewHolder).setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
                getBinderLogic().onContentScrolled(false, recyclerView, i, i1);
            }
        });

        // Selection is an Integer and only the value 1 counts; null items and null flags are
        // skipped. Each selected item posts its own run, so with several selected the runs execute
        // in list order.
        for (int i = 0; i < data.getItems().size(); i++) {
            if (data.getItems().get(i) != null) {
                if (data.getItems().get(i).getSelected() != null && data.getItems().get(i).getSelected() == 1) {
                    final int finalI = i;
                    // Posted so the check runs after this bind returns, by which time the new
                    // items can have been laid out and visibility can be measured.
                    ViewHolder.recyclerOf(viewHolder).post(new Runnable() {
                        @Override
                        public void run() {
                            // 将当前认为第一个的位置滚动到中间
                            scrollToInitialPosition(viewHolder.recyclerOf(viewHolder), finalI);
                            // Puts an identical forwarder back into the single listener slot; the
                            // self-removing listener added by scrollToInitialPosition is separate
                            // and stays in place.
                            ViewHolder.recyclerOf(viewHolder).setOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
                                    super.onScrolled(recyclerView, i, i1);
                                    getBinderLogic().onContentScrolled(false, recyclerView, i, i1);
                                }
                            });
                        }
                    });
                }
            }
        }
        // An absent or null PageName gives an empty string, so only an exact
        // shopCategoryLandingPage match changes the margin.
        final String pageName = scopeContext != null && scopeContext.getObject("PageName") != null ?
                (String) scopeContext.getObject("PageName") : "";
        if ("shopCategoryLandingPage".equals(pageName)) {
            viewHolder.setRootMargin();
        }

        // Positions reported here index into data.getItems() through reportItemVisible.
        new ItemExposureHelper().attach(ViewHolder.recyclerOf(viewHolder), position -> {
            // tracker
            reportItemVisible(data, position);
        });
        // Tracked once per bind for the whole module, separately from the per-item exposure above.
        KingKongOmegaHelper.trackKingKongShow(data);
    }

    @Override
    public boolean extraCanBindCondition(KingKongModel data) {
        // A null or invalid model never binds. For a valid model the result equals
        // GlobalContext.isEnabled(), whatever the page id resolves to.
        if (data == null || !data.isValid()) {
            return false;
        }

        String pageName = "homePage";
        if (data != null && data.getPageInfo() != null && !TextUtils.isEmpty(data.getPageInfo().mPageId)) {
            pageName = data.getPageInfo().mPageId;
        }
        if (GlobalContext.isEnabled() && pageName.equals("specialpage")) {
            return true;
        } else {
            return GlobalContext.isEnabled();
        }
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated without attaching; the RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(R.layout.customer_binder_new_king_kong, viewGroup, false));
    }

    @Override
    public List<FitUri> getPreLoadImageModelList(Context context, KingKongModel data, int pageSize) {
        // With no items, the superclass decides what to preload.
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return super.getPreLoadImageModelList(context, data, pageSize);
        }
        List<FitUri> pictures = new ArrayList<>();
        int width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_148);
        int height = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_124);
        // At most the first six items are considered: with ten items only indices 0 to 5 are
        // checked, and any of those with an empty image adds nothing, so fewer than six requests
        // can result.
        int size = Math.min(data.getItems().size(), 6);
        for (int i = 0; i < size; ++i) {
            KingKongItemModel item = data.getItems().get(i);
            if (item != null && !TextUtils.isEmpty(item.getImg())) {
                pictures.add(FlyImageLoader
                        .loadImage(context, item.getImg())
                        .preloadSize(width, height)
                        .centerCrop()
                        .intoPreload());
            }
        }
        return pictures;
    }

    /**
     * If the position is already visible, it is centred at once. Otherwise the list jumps there
     * first, and the first onScrolled after the jump posts the centring once the jump
     * has been laid out. Non-linear managers only get scrollToPosition.
     */
    private void scrollToInitialPosition(RecyclerView mRecyclerView, int position) {
        if (mRecyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) return;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Captured before any scrolling, so it records whether this call is about to jump
            // rather than visibility after the jump.
            final boolean jumpPending = !isPositionVisible(linearLayoutManager, position);
            // Fires on the first onScrolled from any cause: the scrollToPosition jump, or the
            // scrollBy from an immediate centring. In the second case jumpPending is false, so it
            // only removes itself.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each listener serves one call and removes itself on its first callback.
                    recyclerView.removeOnScrollListener(this);
                    // 延迟定位到目标位置
                    if (jumpPending) {
                        // Only this call's own jump leads to its single centring.
                        mRecyclerView.post(() -> centerItemInView(mRecyclerView, linearLayoutManager, position));
                    }
                }
            });
            // 检查目标位置的item是否已可见，直接滚到中间
            if (isPositionVisible(linearLayoutManager, position)) {
                centerItemInView(mRecyclerView, linearLayoutManager, position);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
        } else {
            // Without a LinearLayoutManager, visibility and item offsets are not measured here, so
            // no centring happens.
            layoutManager.scrollToPosition(position);
        }
    }

    // 检查某个位置的item是否可见
    public boolean isPositionVisible(LinearLayoutManager layoutManager, int position) {
        // In an empty or not yet laid out list both calls return RecyclerView.NO_POSITION (-1), so
        // no real position counts as visible.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        return position <= lastVisiblePosition && position >= firstVisiblePosition;
    }


    public void centerItemInView(RecyclerView mRecyclerView, LinearLayoutManager linearLayoutManager, int position) {
        int width = mRecyclerView.getWidth();
        // The item width is a fixed dimension, not the measured width of the child, so centring is
        // exact only when children have this width.
        int itemWidth = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_158);

        // Used when there is no view for that position: the item is assumed to end at the right edge.
        double left = width - itemWidth;
        // A view exists only for laid-out positions; a miss falls back to the right-edge estimate
        // above.
        View target = linearLayoutManager.findViewByPosition(position);
        if (target != null) {
            left = target.getLeft();
        }

        // 计算Item相对屏幕中心的偏移量
        int recyclerViewWidth = mRecyclerView.getWidth();
        // Example: width 1080, item width 300, target left 900 and left margin 0 give 900 - 540 =
        // 360, and scrollBy moves 360 + 150 = 510, bringing the item's centre at 1050 to 540.
        // itemWidth / 2 and leftMargin / 2 use integer division, and the int cast truncates. The
        // layout params must be FrameLayout.LayoutParams, or the cast throws ClassCastException.
        double center = left - (recyclerViewWidth / 2.0); // 计算Item相对屏幕中心的偏移量

        StringBuilder sb = new StringBuilder();
        sb.append(" position:").append(position).append(" left:").append(left);

        sb = new StringBuilder();
        sb.append(" position:").append(position).append(" distance:").append(center);

        // 滚动到Item的中心
        mRecyclerView.scrollBy((int) (center + itemWidth / 2 + ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).leftMargin / 2), 0);

    }

    public final void reportItemVisible(KingKongModel data, int position) {
        // The position must lie within data.getItems(), or get throws IndexOutOfBoundsException.
        getBinderLogic().onItemViewVisible(data.getItems().get(position), position);
    }

    @NonNull
    @Override
    public AbstractHomeKingKongBinderLogic onCreateBinderLogic() {
        // Each binder gets its own logic instance, holding its own scopeContext.
        return new HomeKingKongBinderLogicImpl();
    }

    public void setOnItemClickListener2(HomeNewKingKongItemAdapter.OnItemClickListener listener) {
        // Stored only; it reaches the adapter at the next bind.
        onItemClickListener = listener;
    }

    public static class ViewHolder extends ItemViewHolder<KingKongModel> {
        private FrameLayout rootView;
        private final HomeNewKingKongItemAdapter mItemAdapter;
        private final HorizontalRecyclerView mRv;

        public ViewHolder(View view) {
            super(view);
            mItemAdapter = new HomeNewKingKongItemAdapter();
            mRv = (HorizontalRecyclerView) findViewById(R.id.customer_rv_scroll_topic);
            rootView = (FrameLayout) findViewById(R.id.customer_home_kingkong_root);
            // The horizontal LinearLayoutManager is what lets scrollToInitialPosition take its
            // centring path.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(mItemAdapter);
            // Fixed size lets adapter updates skip re-measuring the strip itself; nested scrolling
            // is disabled so the strip's scrolls do not go through the nested-scrolling protocol
            // of parent views.
            mRv.setHasFixedSize(true);
            mRv.setNestedScrollingEnabled(false);
        }

        /**
         * Static accessors used by bind; they just return the holder's final fields.
         */
        public static HomeNewKingKongItemAdapter adapterOf(ViewHolder holder) {
            return holder.getItemAdapter();
        }

        public static HorizontalRecyclerView recyclerOf(ViewHolder holder) {
            return holder.getRv();
        }

        public HomeNewKingKongItemAdapter getItemAdapter() {
            return mItemAdapter;
        }

        public HorizontalRecyclerView getRv() {
            return mRv;
        }

        public void setOnItemClickListener(HomeNewKingKongItemAdapter.OnItemClickListener listener) {
            mItemAdapter.setOnItemClickListener(listener);
        }

        public void setRootMargin() {
            // The root's existing params must be RecyclerView.LayoutParams, or the cast throws
            // ClassCastException. Null params are replaced with full-width, wrap-content ones.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) this.rootView.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Sets left, top and right margins to zero and uses the dimension only for the bottom
            // margin.
            params.setMargins(0, 0, 0, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_n10));
            this.rootView.setLayoutParams(params);
        }
    }


    /**
     * Receives scroll deltas and item exposures from the binder; scroll events are published to
     * the HorizontalScrollLogicRepo and exposures are tracked.
     */
    public static class HomeKingKongBinderLogicImpl extends AbstractHomeKingKongBinderLogic {

        private ScopeContext scopeContext;

        @Override
        public Class<HorizontalScrollLogicRepo> bindLogicRepoType() {
            return HorizontalScrollLogicRepo.class;
        }

        @Override
        public void bindScopeContext(ScopeContext scopeContext) {
            this.scopeContext = scopeContext;
        }


        @Override
        public void onContentScrolled(boolean isTouch, @Nullable RecyclerView recyclerView, int dx, int dy) {
            // Zero deltas, such as a layout pass without movement, publish no event.
            if (dx == 0 && dy == 0) {
                return;
            }
            // Events need a String under fromPage; a missing scope, a missing value or a
            // non-String value drops the scroll silently.
            if (scopeContext != null && scopeContext.getObject("fromPage") instanceof String) {
                final String pageName = (String) scopeContext.getObject("fromPage");
                HorizontalScrollEvent event = new HorizontalScrollEvent("onHorizontalScroll", pageName);
                event.setDx(dx);
                event.setDy(dy);
                // Each nonzero scroll publishes a new event carrying both deltas and the fromPage
                // name.
                getLogicRepo().setValue(event);
            }
        }

        @Override
        public void onItemViewVisible(KingKongItemModel kingKongItem, int position) {
            // Receives the position that reportItemVisible used to pick the item.
            KingKongOmegaHelper.trackItemShow(kingKongItem, position);
        }

    }


    /**
     * Contract between the binder and its logic: bindScopeContext is called at the start of each
     * bind, and onItemViewVisible is called for each exposed position; scroll forwarding comes
     * through ContentScrollCallback.
     */
    public abstract static class AbstractHomeKingKongBinderLogic extends BaseBinderLogic<HorizontalScrollLogicRepo> implements ContentScrollCallback {
        public abstract void bindScopeContext(ScopeContext scopeContext);

        public abstract void onItemViewVisible(KingKongItemModel item, int position);
    }
}
