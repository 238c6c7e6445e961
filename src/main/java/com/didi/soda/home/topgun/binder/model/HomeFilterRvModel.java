/*
 * Builds the home filter bar from a component's "filters" array, reading three levels: each
 * filter, the component groups of its panel, and the items of each group. Missing keys fall back
 * to defaults: "" for strings, 0 for types, 1 for the column count, false for selection and an
 * empty list for arrays. A filter is marked selected once its items are read and at least one of
 * them is selected. The model is null when no filter was read.
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.home.topgun.model.FilterModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home header's filter bar (component type "filter"): its filters, each with its panel's groups
 * of items (the items the feed was asked with come selected).
 */
public class HomeFilterRvModel implements RecyclerModel {

    /**
     * Filled only by convert, and its emptiness decides whether convert returns a model at all.
     */
    public final List<FilterModel> mFilters = new ArrayList<>();

    public static HomeFilterRvModel convert(JsonObject component) {
        HomeFilterRvModel model = new HomeFilterRvModel();
        if (component.has("filters")) {
            for (JsonElement element : component.getAsJsonArray("filters")) {
                JsonObject filter = element.getAsJsonObject();
                FilterModel filterModel = new FilterModel();
                filterModel.mId = string(filter, "filterId");
                // An absent "type" reads as 0, for filters and groups alike.
                filterModel.mType = filter.has("type") ? filter.get("type").getAsInt() : 0;
                filterModel.mTitle = string(filter, "title");
                filterModel.mBatchId = string(filter, "batchId");
                for (JsonElement group : array(filter, "components")) {
                    JsonObject groupJson = group.getAsJsonObject();
                    FilterModel.FilterComponentModel component1 = new FilterModel.FilterComponentModel();
                    component1.mType = groupJson.has("type") ? groupJson.get("type").getAsInt() : 0;
                    component1.mTitle = string(groupJson, "title");
                    // An absent "colNum" reads as 1, not 0.
                    component1.mColNum = groupJson.has("colNum") ? groupJson.get("colNum").getAsInt() : 1;
                    for (JsonElement item : array(groupJson, "items")) {
                        JsonObject itemJson = item.getAsJsonObject();
                        FilterModel.FilterItemRvModel itemModel = new FilterModel.FilterItemRvModel();
                        itemModel.mId = string(itemJson, "id");
                        itemModel.mName = string(itemJson, "name");
                        // An absent "selected" reads as false, so only items the server marks come
                        // selected.
                        itemModel.mIsSelected = itemJson.has("selected") && itemJson.get("selected").getAsBoolean();
                        component1.mItems.add(itemModel);
                    }
                    filterModel.mComponents.add(component1);
                }
                // This runs after every group and item is added, so getSelectedCount sees the
                // whole filter.
                filterModel.mIsSelected = filterModel.getSelectedCount() > 0;
                model.mFilters.add(filterModel);
            }
        }
        // A component with no "filters", or with an empty array, gives null, so callers must
        // handle null.
        return model.mFilters.isEmpty() ? null : model;
    }

    /**
     * An absent key gives "" rather than null.
     */
    private static String string(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsString() : "";
    }

    /**
     * An absent array gives an empty list, so the loops over it run zero times.
     */
    private static Iterable<JsonElement> array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new ArrayList<>();
    }
}
