/*
 * One reason a shop is recommended, as the server sends it inside the shop info: its text.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class RecReasonEntity implements IEntity {

    private static final long serialVersionUID = 1802198281654194358L;

    public String content;
}
