/*
 * Serializable holder that pairs a shop id with an int favourite status; both fields are public.
 */
package com.didi.soda.home.topgun.model;

import java.io.Serializable;

/**
 * 收藏状态
 */
public class FavorStatusModel implements Serializable {

    public String shopId;
    public int isFavor;

    /**
     *
     * @param shopId 店铺id
     * @param isFavor 收藏状态
     */
    public FavorStatusModel(String shopId, int isFavor) {
        this.shopId = shopId;
        this.isFavor = isFavor;
    }
}
