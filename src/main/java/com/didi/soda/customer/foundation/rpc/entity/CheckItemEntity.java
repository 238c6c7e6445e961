/*
 * Holds a default maximum length plus per-calling-code maximum lengths, modeled as two inner
 * entity types.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class CheckItemEntity implements IEntity {
    private DefaultCheck default_check;
    private List<CheckItem> checks;


    /**
     * Both inner classes are non-static, so each instance is bound to an enclosing CheckItemEntity
     * instance.
     */
    public class DefaultCheck implements IEntity{
        private int maxLen;
    }

    public class CheckItem implements IEntity{
        private String callingCode;
        private int maxLen;
    }

}
