/*
 * A shop's disclaimer as the server sends it inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class DisclaimerEntity implements IEntity {

    private static final long serialVersionUID = -1315283383805432987L;
}
