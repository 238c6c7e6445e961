/*
 * A shop's feature tips as the server sends them inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ShopFeatureTipEntity implements IEntity {

    private static final long serialVersionUID = -1358199432188069175L;
}
