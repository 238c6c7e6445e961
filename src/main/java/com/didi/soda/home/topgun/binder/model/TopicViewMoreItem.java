/*
 * The "view more" card at the end of a topic row's items (the item type TopicItemModel.TYPE_VIEW_MORE).
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity;

public class TopicViewMoreItem extends TopicItemModel {

    public TopicViewMoreItem(ViewMoreEntity viewMore) {
        itemType = TYPE_VIEW_MORE;
        viewMoreItem = viewMore;
    }
}
