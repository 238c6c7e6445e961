/*
 * A goods item's buy-and-get-a-gift activity as the server sends it; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsBuyGiftEntity implements IEntity {

    private static final long serialVersionUID = -4148863359787535584L;
}
