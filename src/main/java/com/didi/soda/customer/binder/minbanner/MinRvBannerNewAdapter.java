/*
 * New-style adapter for MinRvBanner. Each bind loads the item image center-cropped and wires its
 * click through a weak reference to the banner's listener. It then shows or hides the blank spacer
 * and sizes the spacer and image through bindWidth. With exactly two banners the two cards share
 * the screen width. With any other count each card has the fixed go_dimen_322 width and the row
 * scrolls.
 */
package com.didi.soda.customer.binder.minbanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class MinRvBannerNewAdapter extends RecyclerView.Adapter<MinRvBannerNewAdapter.ItemViewHolder> {

    public static final String TAG = "MinRvBannerNewAdapter";

    public final Context context;

    /**
     * The adapter's own copy of the list, so getItemCount, and with it the layout choice, stays
     * fixed for this adapter.
     */
    public final List<BannerRvModel.BannerItemRvModel> dataList = new ArrayList<>();

    public final WeakReference<MinRvBanner> bannerRef;

    public MinRvBannerNewAdapter(MinRvBanner bannerView, Context context,ScopeContext scopeContext, List<BannerRvModel.BannerItemRvModel> data) {
        this.context = context;
        dataList.clear();
        dataList.addAll(data);
        bannerRef = new WeakReference<>(bannerView);
    }

    @NonNull
    @Override
    public MinRvBannerNewAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_min_banner_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        String imageUrl = dataList.get(position).mImg;
        // DiskCacheStrategy.DATA asks the image loader to cache the downloaded source data on
        // disk, not the resized results.
        FlyImageLoader.loadImage(context, imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop().into(holder.mBannerImage);
        holder.mBannerImage.setOnClickListener(view -> onItemClick(position,view));

        // Visibility and sizes are set again on every bind because holders are reused across
        // positions; a spacer hidden at position 1 must be shown again when the holder moves
        // elsewhere.
        updateDividerVisibility(position,getItemCount(),holder);

        holder.bindWidth(context,getItemCount());
    }

    public final void updateDividerVisibility(int position, int itemCount, ItemViewHolder holder) {
        // With two items only the first keeps its spacer, so positions 0 and 1 give VISIBLE and
        // then GONE and the pair has one gap. Any other count, one included, shows the spacer on
        // every item.
        if(itemCount == 2){
            if(position == 0){
                holder.mDividerBlank.setVisibility(View.VISIBLE);
            }else {
                holder.mDividerBlank.setVisibility(View.GONE);
            }
        }else {
            holder.mDividerBlank.setVisibility(View.VISIBLE);
        }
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

        View mDividerBlank;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mBannerImage =  itemView.findViewById(R.id.iv_banner_icon);
            mDividerBlank  = itemView.findViewById(R.id.iv_banner_view);
        }

        public void bindWidth(Context context,int itemCount){
            ViewGroup.LayoutParams params = mDividerBlank.getLayoutParams();
            // The spacer is always go_dimen_20 wide, and that width also goes into the two-item
            // sum below.
            int blankWidth = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20);
            params.width = blankWidth;
            mDividerBlank.setLayoutParams(params);

            ViewGroup.LayoutParams imageParams = mBannerImage.getLayoutParams();
            int imageWidth;
            // Two items: screen width, less two go_dimen_32 margins, less one spacer, then halved.
            // For example, a 1080 px screen with 32 px margins and a 20 px spacer gives 1080-64-20
            // = 996, so image width 498 and height 373 after the .5 is dropped.
            if(itemCount == 2){
                //剩余的宽
                int restSpace = CustomerSystemUtil.getScreenWidth(context) - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32) * 2;
                int width = restSpace - blankWidth;
                imageWidth = width / 2;
            }else {
                // For one item or three and more, the fixed width is the same go_dimen_322 that
                // MinBannerItemBinder preloads at.
                imageWidth = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_322);
            }
            imageParams.width = imageWidth;
            imageParams.height = (int)(imageWidth * 0.75);
            mBannerImage.setLayoutParams(imageParams);
            // All four corners use the same go_dimen_40 radius, reapplied on each bind.
            int cornerSize = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
            mBannerImage.setCorner(cornerSize, cornerSize,
                    cornerSize, cornerSize);
        }
    }
}
