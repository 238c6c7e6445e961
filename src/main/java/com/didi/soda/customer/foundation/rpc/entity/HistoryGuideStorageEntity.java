/*
 * Records which guide prompts were already shown; every flag starts false until it is set.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class HistoryGuideStorageEntity implements IEntity{
    public boolean isShowedTabGuide = false;
    public boolean isShowedOrderAgain = false;
    public boolean isShowedTabGuideForHistory = false;
}
