/*
 * Marks the activity tag views that the state bar pools and reuses.
 */
package com.didi.soda.customer.widget.goodsV2;

public interface GoodsActTagMarker {
}
