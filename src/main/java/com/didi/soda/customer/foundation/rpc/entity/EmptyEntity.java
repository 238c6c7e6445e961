/*
 * Declares no fields, giving callers an entity type with no payload.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class EmptyEntity implements IEntity {

    private static final long serialVersionUID = -6954623363427060654L;
}
