/*
 * One filter of the home feed's filter bar (sort, category, coupon ...): its title, whether it is
 * selected or its panel is open, and its panel's components, each a group of selectable items.
 */
package com.didi.soda.home.topgun.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FilterModel {

    public String mId;
    public int mType;
    public String mTitle;
    public String trackId;
    /** The coupon batch this filter stands for (coupon filters). */
    public String mBatchId;
    public boolean mIsSelected;
    /** Its panel is open. */
    public boolean expanded;
    public List<FilterComponentModel> mComponents = new ArrayList<>();
    /** Tip shown once under this filter in the filter bar. */
    public PopTip popTip;
    public boolean tipShown;

    public String getFilterId() {
        return mId;
    }

    /** This filter's selection as JSON: {"filterId": id, "items": [selected item ids]}. */
    public String getFilterInfo() {
        JsonArray items = new JsonArray();
        for (FilterComponentModel component : mComponents) {
            for (FilterItemRvModel item : component.mItems) {
                if (item.mIsSelected) {
                    items.add(item.mId);
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("filterId", mId);
        info.add("items", items);
        return info.toString();
    }

    /** How many items of all its components are selected. */
    public int getSelectedCount() {
        int count = 0;
        for (FilterComponentModel component : mComponents) {
            for (FilterItemRvModel item : component.mItems) {
                if (item.mIsSelected) {
                    count++;
                }
            }
        }
        return count;
    }

    public static class PopTip {
        public String text = "";
    }

    /** A group of items in a filter's panel; mColNum -1 lays them out on one line. */
    public static class FilterComponentModel {
        public int mType;
        public String mTitle;
        public int mColNum;
        public boolean mNotAllowEmpty;
        public List<FilterItemRvModel> mItems = new ArrayList<>();
    }

    /** One selectable item; mBatchId ties it to a coupon batch. */
    public static class FilterItemRvModel implements RecyclerModel {
        public String mId;
        public int mType;
        public String mName;
        public String mBatchId;
        public boolean mIsSelected;
        public boolean mIsDefault;
        public boolean isExposed;
    }
}
