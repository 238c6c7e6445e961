/*
 * A row of banners: each banner's image, link and activity, with the place of the row and of the
 * banner for tracking.
 */
package com.didi.soda.customer.binder.model.banner;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel;
import com.didi.soda.home.topgun.binder.model.TopicItemModel;

import java.util.List;

public class BannerRvModel extends BaseTrackerModel implements RecyclerModel {

    public List<BannerItemRvModel> mItemList;

    public static class BannerItemRvModel extends TopicItemModel {
        public String mImg;
        public String mUrl;
        public String mActivityId;
        public String mResourceId;
        public int actType;
        /** Set once the banner's exposure has been tracked; null until then. */
        public Boolean isCached;
        public int heightInTopic;
    }
}
