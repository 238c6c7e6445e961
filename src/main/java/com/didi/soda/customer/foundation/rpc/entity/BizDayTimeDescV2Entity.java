/*
 * Holds a titled business-hours description with a subtitle and a list of expandable per-day
 * entries.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class BizDayTimeDescV2Entity implements IEntity {
    public String title;
    public String subTitle;
    public List<ExpandItemEntity> expandList;
}
