/*
 * Groups a goods item's special-price, platform-special and buy-gift activity data under one
 * activity id.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsActivityInfoEntity implements IEntity {

    private static final long serialVersionUID = 5533085300179651866L;

    public GoodsSpecialEntity special;

    public GoodsPlatSpecialEntity platSpecial;

    public GoodsBuyGiftEntity buyGift;

    public String actId;
}
