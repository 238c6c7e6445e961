/*
 * Reports each item of a list that comes into view (ItemExposureHelper's exposure, under the name
 * the category grid outside Brazil calls it by).
 */
package com.didi.soda.customer.foundation.util;

import androidx.recyclerview.widget.RecyclerView;

public class ItemVisibilityTracker extends ItemExposureHelper {

    public void track(RecyclerView recyclerView, OnItemExposureListener listener) {
        attach(recyclerView, listener);
    }
}
