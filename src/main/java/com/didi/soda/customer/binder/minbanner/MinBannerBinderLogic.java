/*
 * What a small-banner row does: a tapped banner opens its link through the scheme dispatcher and
 * is tracked; a banner scrolled into view is tracked once.
 */
package com.didi.soda.customer.binder.minbanner;

import android.text.TextUtils;

import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.binder.model.banner.MinBannerModel;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;

public class MinBannerBinderLogic {

    /**
     * A position outside the list, or a missing model or list, does nothing at all; a banner
     * without a link is still tracked as clicked, it just opens nothing.
     */
    public void onBannerClick(MinBannerModel model, int position) {
        BannerRvModel.BannerItemRvModel banner = bannerAt(model, position);
        if (banner == null) {
            return;
        }
        if (!TextUtils.isEmpty(banner.mUrl)) {
            SchemeHelper.dispatch(banner.mUrl);
        }
        track("sailing_c_x_min_banner_ck", model, banner, position);
    }

    public void onBannerPageSelected(MinBannerModel model, int position) {
        BannerRvModel.BannerItemRvModel banner = bannerAt(model, position);
        // isCached is null until the first exposure and true after it, so a banner swiped away and
        // back is tracked once for as long as this item object lives.
        if (banner == null || banner.isCached != null) {
            return;
        }
        banner.isCached = true;
        track("sailing_c_x_min_banner_sw", model, banner, position);
    }

    private static BannerRvModel.BannerItemRvModel bannerAt(MinBannerModel model, int position) {
        // Out-of-range positions give null: with three banners, positions 0 to 2 are found and 3
        // returns null.
        if (model == null || model.bannerList == null || position < 0 || position >= model.bannerList.size()) {
            return null;
        }
        return model.bannerList.get(position);
    }

    private static void track(String event, MinBannerModel model, BannerRvModel.BannerItemRvModel banner, int position) {
        // Callers reach this only with a banner found by bannerAt, so model and its list are
        // non-null here; banner_order_num is the zero-based position.
        OmegaTracker.Builder.create(event)
                .addEventParam("banner_num", model.bannerList.size())
                .addEventParam("banner_order_num", position)
                .addEventParam("activity_id", banner.mActivityId)
                .addEventParam("resource_id", banner.mResourceId)
                .addEventParam("activity_url", banner.mUrl)
                .addEventParam("absolute_position", model.mAbsoluteIndex)
                .addEventParam("rec_id", model.mRecId)
                .build().track();
    }
}
