/*
 * What a page asks of the native pop-ups: the trigger values whose pop-ups it takes (the main page
 * takes 1 and 3).
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.LinkedHashSet;
import java.util.Set;

public class NAPopUpParamsEntity implements IEntity {
    private static final long serialVersionUID = 1L;

    public Set<Integer> reciveTriggerSet = new LinkedHashSet<>();
}
