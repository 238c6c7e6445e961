/*
 * The dishes of a dish-and-banner topic, shown as one auto-scrolling strip: the dishes, the
 * strip's background colour, and how long it scrolls and pauses, in seconds.
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;

import java.util.ArrayList;
import java.util.List;

public class DishGroupRvModel extends TopicItemModel {

    public final ArrayList<BusinessGoodsItemRvModel> goods = new ArrayList<>();
    public int itemCount;
    public String bgColor;
    public int playbackInterval;
    public int pauseInterval;

    public List<BusinessGoodsItemRvModel> goodsList() {
        return goods;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /** The background colour the strip is drawn on. */
    public String displayStyle() {
        return bgColor;
    }

    public void setPlaybackInterval(Integer seconds) {
        playbackInterval = seconds == null ? 0 : seconds;
    }

    public void setPauseInterval(Integer seconds) {
        pauseInterval = seconds == null ? 0 : seconds;
    }

    public int intervalSeconds() {
        return playbackInterval;
    }

    public int delaySeconds() {
        return pauseInterval;
    }
}
