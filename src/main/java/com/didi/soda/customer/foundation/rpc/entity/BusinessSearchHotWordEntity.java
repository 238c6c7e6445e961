/*
 * A shop's suggested search words as the server sends them inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessSearchHotWordEntity implements IEntity {

    private static final long serialVersionUID = 2870694578113121052L;
}
