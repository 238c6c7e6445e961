/*
 * Carries how an order submission result is handled: a numeric handle type, whether the status
 * changed, and an optional tip.
 */
package com.didi.soda.customer.foundation.rpc.entity;

/**
 * 下单结果处理信息
 */
public class OrderHandleEntity<E> implements IEntity {

    /**
     * 处理类型
     */
    public int handleType;

    /**
     * 状态是否已变更
     */
    public boolean statusChanged;

    public String tip;

    private static final long serialVersionUID = 8065964199787231989L;

    /**
     * The no-arg constructor leaves handleType at 0, statusChanged false and tip null until the
     * setters run.
     */
    public OrderHandleEntity() {

    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }


    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
    /**
     * @param handleType 处理类型
     * @param statusChanged 状态是否已变更
     */
    public OrderHandleEntity(int handleType, boolean statusChanged) {
        // The tip stays null here, so call setTip afterwards if a tip must be shown.
        this.handleType = handleType;
        this.statusChanged = statusChanged;
    }
}
