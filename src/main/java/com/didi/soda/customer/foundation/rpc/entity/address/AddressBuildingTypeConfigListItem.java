/*
 * One building type (house, apartment, office ...) that an address may carry, as the address
 * configuration lists them: its config id and its name.
 */
package com.didi.soda.customer.foundation.rpc.entity.address;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class AddressBuildingTypeConfigListItem implements IEntity {
    private static final long serialVersionUID = 1L;

    public int configId;
    public String name;
}
