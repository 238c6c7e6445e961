/*
 * Lays out the cells of the secondary icon row, each one fifth of the screen width less a margin.
 * The image container's height is derived from that width. Each cell shows an image, a title and a
 * tag whose visibility SubKingKongTagHelper decides, and ad type 2 cells register exposure
 * tracking. setData supplies the context used for sizing along with the items. A click notifies
 * the listener, records click tracking, and, when the tag is showing, records the click and hides
 * the tag.
 */
package com.didi.soda.home.kingkong.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.go_design.R;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.ad.AdTrackManager;
import com.didi.soda.customer.ad.AdTrackModel;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.helper.ExposureTracker;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.home.manager.SubKingKongOmegaHelper;

import java.util.ArrayList;
import java.util.List;

public class SubNewSSLKingKongItemAdapter extends RecyclerView.Adapter<SubNewSSLKingKongItemAdapter.ViewHolder> {
    /**
     * Set only by setData. The width calculation in onBindViewHolder reads it, so it is null
     * before the first setData.
     */
    public Context context;
    public SubNewSSLKingKongItemAdapter.OnItemClickListener onItemClickListener;
    public ScopeContext scopeContext;
    /**
     * getItemCount calls size() on this list directly, so the field must stay non-null.
     */
    public List<SecondaryKingKongItemModel> items = new ArrayList<>();

    public SubNewSSLKingKongItemAdapter(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.didi.soda.customer.R.layout.customer_widget_new_ssl_sub_king_kong, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Order matters here: the listener runs first, then click tracking with the bound position.
     * The tag click is recorded and the badge hidden only if the helper still reports the tag as
     * shown, so later clicks on a hidden tag record nothing.
     */
    public final void handleItemClick(SecondaryKingKongItemModel item, int position, ViewHolder holder, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item);
        }
        SubKingKongOmegaHelper.trackItemClick(item, position);

        if (SubKingKongTagHelper.shouldShowTag(item)) {
            SubKingKongTagHelper.recordClick(item);
            SubKingKongTagHelper.hideTag(ViewHolder.getTagView(holder));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Skips positions that are no longer in the list after setData.
        if (holder != null && items != null && position < items.size()) {
            SecondaryKingKongItemModel item = items.get(position);
            Context context = holder.itemView.getContext();
            if (item != null && context != null) {
                // Same width rule as the primary row. Example: with a 1080 px screen and a 40 px
                // margin, (1080 - 40) / 5 = 208, and the container height below becomes round(208
                // * 0.6756757) = 141.
                int perSize = (CustomerSystemUtil.getScreenWidth(this.context) - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40)) / 5;
                if (perSize > 0) {
                    ConstraintLayout.LayoutParams rootLayoutParams = (ConstraintLayout.LayoutParams) ViewHolder.getRootView(holder).getLayoutParams();
                    rootLayoutParams.width = perSize;
                    ViewHolder.getRootView(holder).setLayoutParams(rootLayoutParams);
                    // The height is applied to the image container, not to the ImageView itself.
                    int height = Math.round(perSize * 0.6756757f);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) ViewHolder.getIvContainer(holder).getLayoutParams();
                    imageLayoutParams.height = height;
                    ViewHolder.getIvContainer(holder).setLayoutParams(imageLayoutParams);
                }

                // Only ad type 2 registers exposure. Other cells clear tracking left on the
                // recycled view by an earlier item.
                if (item.getAdExt() != null && item.getAdExt().getAdType() == 2) {
                    AdTrackManager.Companion.getInstance().track(holder.itemView, new AdTrackModel("exposure",
                                    "" + item.getAdExt().getAdType(),
                                    item.getAdExt().getRelationId(),
                                    item.getRecId()),
                            ExposureTracker.INSTANCE.withScope(this.scopeContext).buildPath("homeHeader"));
                } else {
                    ExposureTracker.removeTracking(holder.itemView);
                }
                FlyImageLoader.loadImage(holder.itemView.getContext(), item.getImg()).centerCrop()
                        .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43).error(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43).into(ViewHolder.getImageView(holder));
                ViewHolder.getTitleView(holder).setText(item.getTitle());
                // The tag is shown or hidden on every bind so a recycled holder never keeps the
                // previous item's tag.
                if (SubKingKongTagHelper.shouldShowTag(item)) {
                    SubKingKongTagHelper.showTag(ViewHolder.getTagView(holder), item.getTag());
                } else {
                    SubKingKongTagHelper.hideTag(ViewHolder.getTagView(holder));
                }
                // The lambda captures this bind's item and position. Rebinding replaces it, so
                // tracking always receives the current position.
                holder.itemView.setOnClickListener(view -> handleItemClick(item, position, holder, view));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and notifies, then copies the new references and notifies again. A null list throws a
     * NullPointerException after the clear has already happened.
     */
    public void setData(List<SecondaryKingKongItemModel> models, Context context) {
        this.context = context;
        items.clear();
        SubNewSSLKingKongItemAdapter.this.notifyDataSetChanged();
        items.addAll(models);
        SubNewSSLKingKongItemAdapter.this.notifyDataSetChanged();
    }

    /**
     * Looks up the child views once per inflated cell and exposes them through static getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private View ivContainer;
        private CustomerAppCompatTextView tv;
        private ConstraintLayout rootView;
        private GOTextView mTvTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ivContainer = itemView.findViewById(com.didi.soda.customer.R.id.iv_container);
            iv = itemView.findViewById(com.didi.soda.customer.R.id.iv);
            tv = itemView.findViewById(com.didi.soda.customer.R.id.tv);
            rootView = itemView.findViewById(com.didi.soda.customer.R.id.home_king_kong);
            mTvTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_sub_king_kong_item_tag);
        }

        public static ImageView getImageView(ViewHolder holder) {
            return holder.iv;
        }

        public static View getIvContainer(ViewHolder holder) {
            return holder.ivContainer;
        }

        public static GOTextView getTagView(ViewHolder holder) {
            return holder.mTvTag;
        }

        public static CustomerAppCompatTextView getTitleView(ViewHolder holder) {
            return holder.tv;
        }

        public static ConstraintLayout getRootView(ViewHolder holder) {
            return holder.rootView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SecondaryKingKongItemModel item);
    }

    /**
     * Takes the listener type declared in SubKingKongItemAdapter, which receives only the clicked
     * item.
     */
    public void setOnItemClickListener(SubNewSSLKingKongItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
