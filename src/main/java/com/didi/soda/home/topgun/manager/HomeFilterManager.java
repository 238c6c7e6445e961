package com.didi.soda.home.topgun.manager;

import com.didi.soda.home.topgun.model.FilterModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Keeps the home feed's current filter selection: a JSON list of {filterId, items: [item ids]}
 * for each filter with a selected item, sent with the next feed request.
 */
public class HomeFilterManager {

    private static final HomeFilterManager INSTANCE = new HomeFilterManager();

    private String filterInfo = "";

    public static HomeFilterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the whole selection (a JSON list), or one filter's ({filterId, items}, as a panel that
     * confirms its own choice gives it), which replaces that filter's entry in the list.
     */
    public void updateFilter(String filterInfo) {
        String info = filterInfo == null ? "" : filterInfo;
        if (info.startsWith("{")) {
            JsonObject one = JsonParser.parseString(info).getAsJsonObject();
            JsonArray merged = new JsonArray();
            if (!this.filterInfo.isEmpty()) {
                for (JsonElement filter : JsonParser.parseString(this.filterInfo).getAsJsonArray()) {
                    if (!filter.getAsJsonObject().get("filterId").equals(one.get("filterId"))) {
                        merged.add(filter);
                    }
                }
            }
            merged.add(one);
            info = merged.toString();
        }
        this.filterInfo = info;
    }

    public String getFilterInfo() {
        return filterInfo;
    }

    public static String buildFilterInfo(List<FilterModel> filterModels) {
        StringBuilder filters = new StringBuilder();
        if (filterModels != null) {
            for (FilterModel model : filterModels) {
                if (model != null && model.getSelectedCount() > 0) {
                    filters.append(filters.length() == 0 ? "[" : ",").append(model.getFilterInfo());
                }
            }
        }
        return filters.length() == 0 ? "" : filters.append("]").toString();
    }
}
