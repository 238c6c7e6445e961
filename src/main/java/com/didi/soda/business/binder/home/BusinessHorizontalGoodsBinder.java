/*
 * Shows a row of goods as a nested horizontal list inside a vertical list item. Each ViewHolder
 * builds its own adapter and layout manager once, passing the binder itself as the
 * HorizontalGoodsListener. bind later pushes the row's goods into that adapter and, after layout,
 * scrolls to the model's anchor index. Subclasses supply onGoodsItemShow. getPreLoadImageModelList
 * lets the outer list preload images for the first few goods.
 */
package com.didi.soda.business.binder.home;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.foundation.sdk.log.LogService;
import com.didi.sdk.logging.Logger;
import com.didi.soda.business.model.BusinessGoodsHorizontalRvModel;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.GoodsItemShowListener;
import listener.HorizontalGoodsListener;

public abstract class BusinessHorizontalGoodsBinder extends ItemBinder<BusinessGoodsHorizontalRvModel, BusinessHorizontalGoodsBinder.ViewHolder> implements HorizontalGoodsListener, GoodsItemShowListener {
    private static final String TAG = "BusinessHorizontalGoodsBinder";
    /**
     * Static, so one logger is shared by every instance of this binder.
     */
    static Logger logger = LogService.getLogger(TAG);
    private Context mContext;
    private ScopeContext mScopeContext;

    public BusinessHorizontalGoodsBinder(ScopeContext scopeSupport, ItemDecorator decorator) {
        super(decorator);
        // Kept so each bind can pass it to the adapter's updateData.
        mScopeContext = scopeSupport;
    }

    @Override
    public Class<BusinessGoodsHorizontalRvModel> bindDataType() {
        return BusinessGoodsHorizontalRvModel.class;
    }

    @Override
    public void bind(ViewHolder holder, BusinessGoodsHorizontalRvModel item) {
        // An empty or null goods list clears the adapter, so no data from a previous row remains.
        if (ViewHolder.getAdapter(holder) != null) {
            if (!CollectionUtils.isEmpty(item.getHorizontalRvModel()))
                ViewHolder.getAdapter(holder).updateData(mScopeContext, item.getHorizontalRvModel());
            else
                ViewHolder.getAdapter(holder).updateData(mScopeContext, new ArrayList<>());

        }
        // Posted so the scroll runs after the nested list has laid out the new data. An anchor of
        // 0 or less means no scroll. For example, anchor 3 smooth-scrolls so item 3 comes into
        // view.
        holder.itemView.post(() -> {
            if (item.getHorizontalNaAnchorIndex() > 0)
                ViewHolder.getRecyclerView(holder).smoothScrollToPosition(item.getHorizontalNaAnchorIndex());
        });
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.customer_binder_business_goods_horizontal_item, parent, false);
        // Captured from the parent on every create, so it always holds the context of the most
        // recent list that created a holder.
        mContext = parent.getContext();
        return new ViewHolder(view, this);
    }

    @Override
    public List<FitUri> getPreLoadImageModelList(Context context, BusinessGoodsHorizontalRvModel item, int position) {
        // With no goods there is nothing of this row's own to preload, so the base implementation
        // decides.
        if(null==item || null==item.getHorizontalRvModel() || item.getHorizontalRvModel().isEmpty()){
            return super.getPreLoadImageModelList(context, item, position);
        }

        List<FitUri> preloadList = new ArrayList<>();
        // Preload size and corner radius are meant to match the goods card image (208 square,
        // radius go_dimen_32), so a preloaded image can be reused when the card loads.
        int width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_208);
        int height = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_208);
        int maxCount = 4;
        // Only the first goods are preloaded, at most 4. Items with an empty image URL are
        // skipped, so the result can be shorter. For example, 6 goods where item 1 has no image
        // yield 3 entries.
        int count = Math.min(item.getHorizontalRvModel().size(), maxCount);

        for (int i = 0; i < count; i++) {

            // Every entry in the horizontal list is cast to BusinessGoodsItemRvModel.
            BusinessGoodsItemRvModel goodsItemRvModel = item.getHorizontalRvModel().get(i);
            if(TextUtils.isEmpty(goodsItemRvModel.mItemImg)){
                continue;
            }
            FitUri fitUri = FlyImageLoader.loadImage(context, goodsItemRvModel.mItemImg).preloadSize(width, height).fitCenter()
                    .transform( new RoundedCornersTransformation(context,
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32), 0,
                                    RoundedCornersTransformation.CornerType.ALL, true))
                    .intoPreload();
            preloadList.add(fitUri);
        }

        return preloadList;
    }


    @Override
    public abstract void onGoodsItemShow(@NonNull BusinessGoodsItemRvModel item);

    public static class ViewHolder extends ItemViewHolder<BusinessGoodsHorizontalRvModel> {
        private HorizontalRecyclerView mRecyclerView;
        private BusinessHorizontalAdapter adapter;

        /**
         * The listener, which is the binder that created this holder, is handed to the adapter and
         * receives the goods callbacks.
         */
        public ViewHolder(View view, HorizontalGoodsListener listener) {
            super(view);
            mRecyclerView = (HorizontalRecyclerView) view.findViewById(R.id.rv_special_topic);
            initRecyclerView(mRecyclerView, view.getContext(), listener);
        }

        /**
         * Static accessors let the enclosing binder reach the holder's private adapter and list
         * without widening their visibility.
         */
        public static BusinessHorizontalAdapter getAdapter(ViewHolder holder) {
            return holder.adapter;
        }

        public static HorizontalRecyclerView getRecyclerView(ViewHolder holder) {
            return holder.mRecyclerView;
        }

        /**
         * Runs once per holder. Nested scrolling is turned off so the horizontal list does not
         * join the parent list's nested scrolling.
         */
        private void initRecyclerView(HorizontalRecyclerView recyclerView, Context context, HorizontalGoodsListener listener) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            adapter = new BusinessHorizontalAdapter(listener);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
        }



        /**
         * Pads only the ends of the row, using go_dimen_30, with no gap between items. With count
         * 5: position 0 gets left padding, positions 1 to 3 get nothing, and position 4 gets right
         * padding only. With a single item, it gets left padding only.
         */
        public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
            private SpaceItemDecoration() {
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Can be NO_POSITION (-1) for a view being removed; with more than one item, that
                // case falls through to the left-padding branch.
                int pos = parent.getChildAdapterPosition(view);
                int count = 0;
                if (parent.getAdapter() != null) {
                    count = parent.getAdapter().getItemCount();
                }

                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;

                if (count > 1) {
                    if (pos > 0 && pos < count - 1) {
                        outRect.left = 0;
                    } else {
                        if (pos == count - 1) {
                            outRect.left = 0;
                            outRect.right = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_30);
                        } else {
                            outRect.left = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_30);
                        }
                    }
                } else {
                    outRect.left = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_30);
                }
            }


        }
    }


}
