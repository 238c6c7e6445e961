/*
 * A shop's business-mode info as the server sends it inside the shop info; no screen reads its fields.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessModeInfoEntity implements IEntity {

    private static final long serialVersionUID = -3028630696951239101L;
}
