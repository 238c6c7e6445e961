/*
 * Lays out a horizontal row of icon cells, each one fifth of the screen width less a margin,
 * showing an image, a title, an optional circular background, an optional tag badge and ad
 * exposure tracking. setData stores the context used for sizing and replaces the item list.
 * onBindViewHolder sizes and fills each cell and routes its click to handleItemClick. A tag stays
 * visible until its cell is clicked. The click stores the time in TagStorage under the tag's cache
 * key, and the tag stays hidden until its wait time in days has passed.
 */
package com.didi.soda.home.kingkong;

import reporting.ExceptionReporter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.go_design.R;
import com.didi.soda.customer.ad.AdTrackManager;
import com.didi.soda.customer.ad.AdTrackModel;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.rpc.entity.TagEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.helper.ExposureTracker;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.home.manager.TagStorage;

import java.util.ArrayList;
import java.util.List;

public class HomeNewSSLKingKongItemAdapter extends RecyclerView.Adapter<HomeNewSSLKingKongItemAdapter.KingKongNewSSLViewHolder> {
    /**
     * Set only by setData and used for the screen-width calculation in onBindViewHolder. It is
     * null until setData has run.
     */
    public Context context;

    public ScopeContext scopeContext;
    public HomeKingKongItemAdapter.OnItemClickListener onItemClickListener;

    /**
     * getItemCount calls size() on this list without a null check, so it must never be reassigned
     * to null.
     */
    public List<KingKongItemModel> items = new ArrayList<>();

    public HomeNewSSLKingKongItemAdapter(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    /**
     * Acts only when the tag would currently be shown under shouldShowTag's rule. It hides the
     * badge and stores the current time, which restarts the wait period. A tag without a cache key
     * is hidden only until the cell is bound again, because nothing is stored.
     */
    private void hideTagAndCache(TagEntity tagEntity, RichTextView tagView) {
        if (tagEntity != null && shouldShowTag(tagEntity)) {
            tagView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tagEntity.getCacheKey())) {
                ServiceLocator.getService(TagStorage.class).putLong(tagEntity.getCacheKey(), System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns false for a null tag or empty content. It returns true when there is no cache key,
     * when no click time is stored (0), or when the wait has expired. Example: with a 1-day wait
     * and a click 25 hours ago, 90,000,000 ms is greater than 86,400,000 ms, so the tag shows
     * again.
     */
    private boolean shouldShowTag(TagEntity tagEntity) {
        if (tagEntity == null || TextUtils.isEmpty(tagEntity.getContent())) {
            return false;
        }
        long lastVisitTime = ServiceLocator.getService(TagStorage.class).getLong(tagEntity.getCacheKey());
        // The wait time is given in days
        if (TextUtils.isEmpty(tagEntity.getCacheKey()) || lastVisitTime == 0 ||
                System.currentTimeMillis() - lastVisitTime > tagEntity.getWaitTime() * 24 * 3600 * 1000L) {
            return true;
        }
        return false;
    }

    @Override
    public KingKongNewSSLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.didi.soda.customer.R.layout.customer_widget_home_new_ssl_king_kong, parent, false);
        return new KingKongNewSSLViewHolder(view);
    }

    /**
     * Notifies the listener first and then hides the tag on this holder, so the listener sees the
     * click before the tag's timestamp is stored.
     */
    public final void handleItemClick(KingKongItemModel item, int position, KingKongNewSSLViewHolder holder, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position);
        }
        hideTagAndCache(item.getTag(), KingKongNewSSLViewHolder.getTagView(holder));
    }

    @Override
    public void onBindViewHolder(KingKongNewSSLViewHolder holder, int position) {
        // Guards against a stale position after setData has shrunk the list.
        if (holder != null && items != null && position < items.size()) {
            KingKongItemModel item = items.get(position);
            Context context = holder.itemView.getContext();
            if (item != null && context != null) {
                // The cell width is the screen width minus the go_dimen_40 margin, divided across
                // five cells. Example: with a 1080 px screen and a 40 px margin, (1080 - 40) / 5 =
                // 208, and the image height below becomes round(208 * 0.8378378) = 174.
                int perSize = (CustomerSystemUtil.getScreenWidth(this.context) - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40)) / 5;
                // When the width is not positive, the root and image keep the sizes from the XML
                // layout.
                if (perSize > 0) {
                    ConstraintLayout.LayoutParams rootLayoutParams = (ConstraintLayout.LayoutParams) KingKongNewSSLViewHolder.getRootView(holder).getLayoutParams();
                    rootLayoutParams.width = perSize;
                    KingKongNewSSLViewHolder.getRootView(holder).setLayoutParams(rootLayoutParams);
                    int height = Math.round(perSize * 0.8378378f);
                    ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) KingKongNewSSLViewHolder.getImageView(holder).getLayoutParams();
                    imageLayoutParams.height = height;
                    KingKongNewSSLViewHolder.getImageView(holder).setLayoutParams(imageLayoutParams);
                }
                // The yellow oval is shown for any non-null type other than 3. A null type or type
                // 3 hides it. A fresh drawable is built on every bind.
                if(item.getType() != null && item.getType() != 3){
                    KingKongNewSSLViewHolder.getCircleBackground(holder).setVisibility(View.VISIBLE);
                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable .setShape(GradientDrawable.OVAL);
                    shapeDrawable.setColor(ResourceUtils.getColor(R.color.go_color_yellow_1));
                    KingKongNewSSLViewHolder.getCircleBackground(holder).setBackground(shapeDrawable);
                }else{
                    KingKongNewSSLViewHolder.getCircleBackground(holder).setVisibility(View.GONE);
                }

                FlyImageLoader.loadImage(holder.itemView.getContext(), item.getImg()).centerCrop()
                        .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43).error(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43).into(KingKongNewSSLViewHolder.getImageView(holder));
                KingKongNewSSLViewHolder.getTitleView(holder).setText(item.getTitle());

                // The lambda captures the item and position of this bind. Rebinding the recycled
                // holder replaces the listener, so clicks always refer to the current item.
                holder.itemView.setOnClickListener(view -> handleItemClick(item, position, holder, view));
                TagEntity tag = item.getTag();
                // When shouldShowTag is true, the tag is non-null and its content is non-empty.
                if (shouldShowTag(tag)) {
                    KingKongNewSSLViewHolder.getTagView(holder).setVisibility(View.VISIBLE);
                    KingKongNewSSLViewHolder.getTagView(holder).setText(tag.getContent());
                    Drawable tagBackground = KingKongNewSSLViewHolder.getTagView(holder).getContext().getResources().getDrawable(com.didi.soda.customer.R.drawable.customer_tabbar_item_tag_bg);
                    // Mutate so the color is not shared with other tags using the same resource
                    GradientDrawable drawable = tagBackground != null ? (GradientDrawable) tagBackground.mutate() : null;
                    if (drawable != null) {
                        // Color.parseColor throws IllegalArgumentException for an unparseable
                        // string. The exception is reported as expected, and the mutated drawable
                        // keeps its resource color but is still applied below.
                        try {
                            if (!TextUtils.isEmpty(tag.getBackColor())) {
                                drawable.setColor(Color.parseColor(tag.getBackColor()));
                            } else {
                                drawable.setColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_red1_1_a100));
                            }
                        } catch (Exception e) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED);
                        } 
                        KingKongNewSSLViewHolder.getTagView(holder).setBackground(drawable);
                    }
                } else {
                    // The badge must be hidden explicitly, because a recycled holder may still
                    // show the previous item's tag.
                    KingKongNewSSLViewHolder.getTagView(holder).setVisibility(View.GONE);
                }


                // Ad exposure is registered only for ad type 2. Other cells clear any tracking
                // left on the recycled view by an earlier item.
                if (item.getAdExt() != null && item.getAdExt().getAdType() == 2) {
                    AdTrackManager.Companion.getInstance().track(
                            holder.itemView,
                            new AdTrackModel("exposure",
                                    "" + item.getAdExt().getAdType(),
                                    item.getAdExt().getRelationId(),
                                    item.getRecId()),
                            ExposureTracker.INSTANCE.withScope(scopeContext).buildPath("homeHeader"));
                } else {
                    ExposureTracker.removeTracking(holder.itemView);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and notifies, then adds and notifies again. addAll copies the references into items,
     * so later changes to the caller's list are not seen. A null list throws a
     * NullPointerException after the clear has already happened.
     */
    public void setData(List<KingKongItemModel> models, Context context) {
        this.context = context;
        items.clear();
        HomeNewSSLKingKongItemAdapter.this.notifyDataSetChanged();
        items.addAll(models);
        HomeNewSSLKingKongItemAdapter.this.notifyDataSetChanged();
    }

    /**
     * Looks up the child views once per inflated cell. The static getters expose them to the
     * adapter.
     */
    public static class KingKongNewSSLViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private CustomerAppCompatTextView tv;
        private ConstraintLayout rootView;
        private RichTextView mTvTag;
        private View circleBg;

        public KingKongNewSSLViewHolder(View itemView) {
            super(itemView);
            circleBg = itemView.findViewById(com.didi.soda.customer.R.id.circle_background);
            iv = itemView.findViewById(com.didi.soda.customer.R.id.iv);
            tv = itemView.findViewById(com.didi.soda.customer.R.id.tv);
            rootView = itemView.findViewById(com.didi.soda.customer.R.id.home_king_kong);
            mTvTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_king_kong_item_tag);
        }


        public static ImageView getImageView(KingKongNewSSLViewHolder holder) {
            return holder.iv;
        }
        public static View  getCircleBackground(KingKongNewSSLViewHolder holder) {
            return holder.circleBg;
        }

        public static RichTextView getTagView(KingKongNewSSLViewHolder holder) {
            return holder.mTvTag;
        }

        public static CustomerAppCompatTextView getTitleView(KingKongNewSSLViewHolder holder) {
            return holder.tv;
        }

        public static ConstraintLayout getRootView(KingKongNewSSLViewHolder holder) {
            return holder.rootView;
        }
    }

    /**
     * Takes the listener type declared in HomeKingKongItemAdapter. It is called with the item and
     * the position captured at bind time.
     */
    public void setOnItemClickListener(HomeKingKongItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(KingKongItemModel item, int position);
    }
}
