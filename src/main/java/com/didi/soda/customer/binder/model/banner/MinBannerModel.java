/*
 * A row of small banners shown side by side, with the row's place in the feed for tracking.
 */
package com.didi.soda.customer.binder.model.banner;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel;

import java.util.ArrayList;
import java.util.List;

public class MinBannerModel extends BaseTrackerModel implements RecyclerModel {

    public List<BannerRvModel.BannerItemRvModel> bannerList = new ArrayList<>();
}
