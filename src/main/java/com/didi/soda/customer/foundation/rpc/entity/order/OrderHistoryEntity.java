/*
 * One page of the user's order history as the order list server answers it (/order/history/list):
 * the orders of the page, whether more pages follow, the unevaluated-order popup to show, the
 * evaluation card and ribbons over the list, the shops bought from before and the list's test
 * configuration.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.SearchModuleEntity;
import com.didi.soda.customer.widget.ribbon.RibbonEntity;

import java.util.List;

public class OrderHistoryEntity implements IEntity {

    private static final long serialVersionUID = 3411873392046725518L;

    public List<OrderHistoryItemEntity> orderList;
    /** 1 when another page follows. */
    public int hasMore;
    public String recId;
    public UnevaluatedPopupEntity unEvaluatedPopUp;
    public PersonalCenterEvaluationEntity evaluation;
    public List<RibbonEntity> ribbonLayout;
    public SearchModuleEntity boughtShops;
    public ExtConfigEntity extConfig;
}
