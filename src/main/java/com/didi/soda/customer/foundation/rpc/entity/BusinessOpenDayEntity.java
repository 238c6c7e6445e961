/*
 * One day of a shop's opening hours as the server sends it inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessOpenDayEntity implements IEntity {

    private static final long serialVersionUID = 1342398063178362503L;
}
