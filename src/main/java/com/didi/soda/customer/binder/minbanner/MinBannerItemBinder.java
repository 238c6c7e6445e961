/*
 * Renders a horizontal banner row in a recycler list. create inflates a padded FrameLayout that
 * holds a MinRvBanner. bind sets the container's top and bottom padding by style, gives the banner
 * list to MinRvBanner and resets it to the first item. It sends click and page-selection events to
 * MinBannerBinderLogic with the bound model. getPreLoadImageModelList builds image preload
 * requests at the new-style card size. scopeContext, set by the second constructor, is passed down
 * to the banner adapters.
 */
package com.didi.soda.customer.binder.minbanner;

import com.didi.soda.customer.binder.model.banner.MinBannerModel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.soda.customer.base.binder.BaseBinder;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.R;
import com.didi.nova.assembly.ui.banner.BannerClickListener;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MinBannerItemBinder extends BaseBinder<MinBannerBinderLogic, MinBannerModel, MinBannerItemBinder.ViewHolder> {

    /**
     * Passed unchanged to MinRvBanner.setDataList; it stays null when the no-argument constructor
     * is used.
     */
    public ScopeContext scopeContext;

    public static class ViewHolder extends ItemViewHolder<MinBannerModel> {

        private final FrameLayout mBannerContainer;
        private final MinRvBanner mBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            mBannerContainer = (FrameLayout) findViewById(com.didi.soda.customer.R.id.customer_rl_banner_root);
            mBanner = (MinRvBanner) findViewById(com.didi.soda.customer.R.id.customer_custom_min_rv_banner);
        }

        /**
         * These static accessors let the outer binder reach the holder's private views.
         */
        public static MinRvBanner getBanner(ViewHolder holder) {
            return holder.mBanner;
        }

        public static FrameLayout getBannerContainer(ViewHolder holder) {
            return holder.mBannerContainer;
        }
    }

    @NonNull
    @Override
    public MinBannerBinderLogic onCreateBinderLogic() {
        return new MinBannerBinderLogic();
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater layoutInflater,
                                @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(com.didi.soda.customer.R.layout.customer_item_min_rv_banner, viewGroup, false));
    }

    @Override
    public void onRecycled(@NonNull ViewHolder holder) {
        super.onRecycled(holder);
    }

    @Override
    public void bind(@NonNull final ViewHolder holder, @NonNull final MinBannerModel item) {
        // New style puts go_dimen_20 above and below; the older style puts go_dimen_44 on top and
        // go_dimen_12 at the bottom. setContainerPadding keeps the left and right padding from the
        // layout.
        if(GlobalContext.isNewStyle()){
            setContainerPadding(holder, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20));
        } else {
            setContainerPadding(holder, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_44), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12));
        }
        ViewHolder.getBanner(holder).setDataList(holder.itemView.getContext(),scopeContext,item.bannerList);
        // A reused holder may still be scrolled from an earlier model, so each bind moves the row
        // back to the first card.
        ViewHolder.getBanner(holder).scrollToPosition(0);
        // Each bind sets a new listener, so its callbacks carry the item bound now and not a model
        // from an earlier bind.
        ViewHolder.getBanner(holder).setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                getBinderLogic().onBannerClick(item,position);
            }

            @Override
            public void onBannerPageSelected(int position) {
                getBinderLogic().onBannerPageSelected(item,position);
            }
        });
    }

    @Override
    public List<FitUri> getPreLoadImageModelList(Context context,MinBannerModel itemModel,int itemCount){
        // Preloading runs only in the new style and only with a non-empty banner list; otherwise
        // the base class decides. Each image is requested at go_dimen_322 wide and three quarters
        // of that high, the card size MinRvBannerNewAdapter uses when there are not exactly two
        // banners. For example, 322 px wide gives 241 px high, since the int cast drops the .5.
        // Entries with empty URLs are skipped, so the result can be shorter than bannerList.
        if(itemModel != null && GlobalContext.isNewStyle() && itemModel.bannerList!= null && !itemModel.bannerList.isEmpty()){
            List<FitUri> imgs = new ArrayList<FitUri>();
            int bannerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_322);
            int bannerHeight = (int) (bannerWidth*0.75);
            for(BannerRvModel.BannerItemRvModel bannerItemRvModel : itemModel.bannerList){
                String imgUrl = bannerItemRvModel.mImg;
                if(!TextUtils.isEmpty(imgUrl)){
                    imgs.add(FlyImageLoader.loadImage(context,imgUrl).preloadSize(bannerWidth,bannerHeight).centerCrop()
                            .intoPreload());
                }
            }
            return imgs;
        }
        return super.getPreLoadImageModelList(context,itemModel,itemCount);
    }

    @NonNull
    @Override
    public Class<MinBannerModel> bindDataType() {
        return MinBannerModel.class;
    }

    /**
     * Reads the current left and right padding back, so only top and bottom change.
     */
    public final void setContainerPadding(ViewHolder holder, int top, int bottom) {
        int paddingLeft = ViewHolder.getBannerContainer(holder).getPaddingLeft();
        int paddingRight = ViewHolder.getBannerContainer(holder).getPaddingRight();
        ViewHolder.getBannerContainer(holder).setPadding(paddingLeft, top, paddingRight, bottom);
    }

    public MinBannerItemBinder(){

    }

    public MinBannerItemBinder(ScopeContext scopeContext){
        this.scopeContext = scopeContext;
    }
}
