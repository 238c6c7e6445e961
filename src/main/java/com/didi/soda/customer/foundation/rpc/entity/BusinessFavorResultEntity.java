/*
 * The answer to a change of a shop's favourite state; the screens only need to know it succeeded.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessFavorResultEntity implements IEntity {

    private static final long serialVersionUID = 4127730316962275113L;
}
