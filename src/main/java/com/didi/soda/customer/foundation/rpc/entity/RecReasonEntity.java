/*
 * One reason a shop is recommended, as the server sends it inside the shop info; callers only check whether the list is empty.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class RecReasonEntity implements IEntity {

    private static final long serialVersionUID = 1802198281654194358L;
}
