/*
 * One page of the user's favourite shops (/shop/favor/list): the shop components (type "1", the
 * shop under "data", as in the home feed), whether more pages follow, and the recommendation id
 * that the next page's request sends back. The field names are the home feed's (HomeEntity's
 * partition: components, hasMore, recId), as the list's shops are the home feed's shop cards.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteEntity implements IEntity {

    private static final long serialVersionUID = 6120493357921570418L;

    @SerializedName("components")
    public List<JsonObject> mComponentList;
    @SerializedName("hasMore")
    public boolean mHasMore;
    public String recId;
}
