/*
 * The choices made below a multi-level choice, as its row sums them up: one line a choice, with
 * what it adds to the price.
 */
package com.didi.soda.goods.repo;

public final class SelectSubItemState {

    private SelectSubItemState() {
    }

    public static class MultiSubItemDesc {
        public String desc;
        public long price;
        public String currency;
    }
}
