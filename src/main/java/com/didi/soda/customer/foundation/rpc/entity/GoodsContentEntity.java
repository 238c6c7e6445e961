/*
 * One content line of a bought item (its chosen sub-items), as the server sends it; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsContentEntity implements IEntity {

    private static final long serialVersionUID = -3674517965249268177L;
}
