/*
 * The activity a goods item or a topic takes part in, by id.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ActInfoEntity implements IEntity {

    private static final long serialVersionUID = 4358480004187091709L;

    public String actId;

    public String getActId() {
        return actId;
    }
}
