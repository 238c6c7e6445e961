/*
 * Describes one business-day entry: a day label, its list of time description strings and a
 * highlight flag.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class ExpandItemEntity implements IEntity {

    private static final long serialVersionUID = 6433692555482216681L;

    public String bizDayDesc;
    public List<String> bizTimeDesc;
    public boolean isHighLight;
}
