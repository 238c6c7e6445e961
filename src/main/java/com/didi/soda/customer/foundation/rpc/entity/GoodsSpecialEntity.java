/*
 * A goods item's special-price activity as the server sends it; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsSpecialEntity implements IEntity {

    private static final long serialVersionUID = -844731758174792222L;
}
