/*
 * Old-style adapter for MinRvBanner: each item is a rounded image loaded from the model's mImg
 * with center crop, sized so two cards and their spacing fill the screen width. It keeps its own
 * copy of the list and a weak reference to the banner view, and item clicks go through that
 * reference to the banner's current BannerClickListener.
 */
package com.didi.soda.customer.binder.minbanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.customer.R;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.widget.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MinRvBannerAdapter extends RecyclerView.Adapter<MinRvBannerAdapter.ItemViewHolder> {

    public static final String TAG = "MinRvBannerAdapter";

    public final Context context;

    /**
     * The adapter's own copy, so later changes to the caller's list do not change getItemCount.
     */
    public final List<BannerRvModel.BannerItemRvModel> dataList = new ArrayList<>();

    /**
     * A weak reference, so the adapter alone does not keep the banner view alive.
     */
    public final WeakReference<MinRvBanner> bannerRef;

    public MinRvBannerAdapter(MinRvBanner bannerView, Context context,ScopeContext scopeContext, List<BannerRvModel.BannerItemRvModel> data) {
        this.context = context;
        dataList.clear();
        dataList.addAll(data);
        bannerRef = new WeakReference<>(bannerView);
    }

    @NonNull
    @Override
    public MinRvBannerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_min_banner_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        String imageUrl = dataList.get(position).mImg;
        FlyImageLoader.loadImage(context, imageUrl).centerCrop().into(holder.mBannerImage);
        // The lambda captures the position at bind time; each bind replaces the listener left from
        // the holder's previous position.
        holder.mBannerImage.setOnClickListener(view -> onItemClick(position,view));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void onItemClick(int position, View view) {
        if (bannerRef.get().bannerClickListener != null) {
            bannerRef.get().bannerClickListener.onBannerClick(position);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        RoundImageView mBannerImage;

        /**
         * Size and corners are set once when the holder is created, so binding a different item
         * never changes them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mBannerImage =  itemView.findViewById(R.id.iv_banner_icon);
            ViewGroup.LayoutParams params = mBannerImage.getLayoutParams();
            //剩余的宽
            int restSpace = CustomerSystemUtil.getScreenWidth(itemView.getContext()) - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_23) * 2;
            // Card width is the screen width, less two go_dimen_23 margins, less go_dimen_40 and
            // go_dimen_32, then halved; height is three quarters of width. For example, a 1080 px
            // screen with dimens of 23, 40 and 32 px gives 1080-46-40-32 = 962, so width 481 and
            // height 360 after the .75 is dropped.
            restSpace = restSpace - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40)-ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32);
            int width = restSpace / 2;
            params.width = width;
            params.height = (int)(width * 0.75);
            mBannerImage.setLayoutParams(params);
            // All four corners get the same go_dimen_40 radius.
            mBannerImage.setCorner(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40),
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40));
        }
    }
}
