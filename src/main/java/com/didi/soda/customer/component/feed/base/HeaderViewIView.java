/*
 * Whether a list's pull-to-refresh header is on.
 */
package com.didi.soda.customer.component.feed.base;

public interface HeaderViewIView {

    enum Mode {
        ENABLED,
        DISABLED
    }
}
