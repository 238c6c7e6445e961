/*
 * A goods item's platform special-price activity as the server sends it; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsPlatSpecialEntity implements IEntity {

    private static final long serialVersionUID = -140454078891093933L;
}
