/*
 * The detail of one activity tip of a shop, as the server sends it; the client shows the tips from actTips and reads none of these fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ActTipEntity implements IEntity {

    private static final long serialVersionUID = 1377910158406033565L;
}
