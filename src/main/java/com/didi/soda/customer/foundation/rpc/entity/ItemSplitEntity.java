/*
 * Where a shop's dish row is split: the index of the first dish after the split and the text shown there.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ItemSplitEntity implements IEntity {

    private static final long serialVersionUID = -2474164889160314057L;

    public int splitIdx;
    public String splitText;

    public int getSplitIdx() {
        return splitIdx;
    }

    public String getSplitText() {
        return splitText;
    }
}
