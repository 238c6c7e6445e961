/*
 * A topic row of the home feed (TOPIC_201 to TOPIC_212): the topic the server sent and the items
 * made of its shops and dishes, with the row's tracking place. The cards name the topic and the
 * items in several ways; each name reads the same value.
 */
package com.didi.soda.home.topgun.binder.model;

import android.os.Parcelable;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity;
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel;
import com.didi.soda.datasource.parser.FeedPayload;

import java.util.ArrayList;

public class HomeTopicRvModel extends BaseTrackerModel implements RecyclerModel {

    public HomeTopicEntity topicEntity;
    public FeedPayload payload;
    public TopicModelType modelType;
    public ArrayList<TopicItemModel> topicItems = new ArrayList<>();
    /** 1 when the row's tags play the lowest-price animation (the server's A/B test), else 0. */
    public int mLowestPriceABTest;
    /** Where the row's horizontal list was scrolled to when its view last left the screen. */
    private transient Parcelable scrollState;

    /** How a dish card shows its coupon text: 2 as a price line of its own, else beside the price. */
    public int mCouponDescStyle;

    public HomeTopicEntity topicEntity() {
        return topicEntity;
    }

    public HomeTopicEntity getTopicEntity() {
        return topicEntity;
    }

    public HomeTopicEntity getEntity() {
        return topicEntity;
    }

    public ArrayList<TopicItemModel> topicItems() {
        return topicItems;
    }

    public ArrayList<TopicItemModel> getTopicItems() {
        return topicItems;
    }

    public ArrayList<TopicItemModel> getItemList() {
        return topicItems;
    }

    public ArrayList<TopicItemModel> itemList() {
        return topicItems;
    }

    public ArrayList<TopicItemModel> getItems() {
        return topicItems;
    }

    public String getTopicId() {
        return topicEntity == null || topicEntity.getTopicId() == null ? mComponentId : topicEntity.getTopicId();
    }

    public String getCategoryId() {
        return topicEntity == null ? null : topicEntity.getCateId();
    }

    /** The category the topic's second page (its landing page) opens on: the topic's category. */
    public String getSecondCategoryId() {
        return getCategoryId();
    }

    public Parcelable getScrollState() {
        return scrollState;
    }

    public void setScrollState(Parcelable state) {
        scrollState = state;
    }

    public TopicModelType getModelType() {
        return modelType;
    }

    public TopicModelType modelType() {
        return modelType;
    }

    public TopicModelType topicType() {
        return modelType;
    }

    public TopicModelType getTopicType() {
        return modelType;
    }
}
