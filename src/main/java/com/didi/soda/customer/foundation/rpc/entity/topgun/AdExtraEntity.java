/*
 * The ad data of a shop or entry: ad type (2 an ad shop), the ad relation id, the raw ad info text and, once parsed, the info object.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class AdExtraEntity implements IEntity {

    private static final long serialVersionUID = -3291291416705043655L;

    public int adType;
    public String relationId;
    public String info;
    private transient Object infoEntity;

    public int getAdType() {
        return adType;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getInfo() {
        return info;
    }

    public Object getInfoEntity() {
        return infoEntity;
    }

    public void setInfoEntity(Object infoEntity) {
        this.infoEntity = infoEntity;
    }
}
