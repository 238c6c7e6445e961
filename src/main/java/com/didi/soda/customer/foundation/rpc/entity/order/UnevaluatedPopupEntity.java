/*
 * The server's ask to rate a finished order: the order, its shop and rider (ids and what the
 * rating page shows of them) and the kind of rating asked for.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class UnevaluatedPopupEntity implements IEntity {

    private static final long serialVersionUID = 6216021834433360214L;

    public String orderId;
    public String shopId;
    public String riderId;
    public ShopEvaluationEntity shop;
    public RiderEvaluationEntity rider;
    public Integer type;
}
