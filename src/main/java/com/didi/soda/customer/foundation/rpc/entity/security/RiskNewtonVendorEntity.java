/*
 * Plain data holder implementing IEntity, with one public account ID field.
 */
package com.didi.soda.customer.foundation.rpc.entity.security;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class RiskNewtonVendorEntity implements IEntity {

    private static final long serialVersionUID = -8951249764883559825L;

    /**
     * Defaults to null until set.
     */
    public String accountID;
}
