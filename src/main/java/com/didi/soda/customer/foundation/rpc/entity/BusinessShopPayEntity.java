/*
 * One pay method a shop takes, as the server sends it inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessShopPayEntity implements IEntity {

    private static final long serialVersionUID = 815611172797934985L;
}
