/*
 * A delivery address as the server and the address manager keep it; poi is the place it points
 * at (its id and city).
 */
package com.didi.soda.customer.foundation.rpc.entity.address;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class AddressEntity implements IEntity {

    private static final long serialVersionUID = -1493302954622510783L;

    public PoiEntity poi;

    public static class PoiEntity implements IEntity {

        private static final long serialVersionUID = 8410652291638791265L;

        public String poiId;
        public int cityId;
    }
}
