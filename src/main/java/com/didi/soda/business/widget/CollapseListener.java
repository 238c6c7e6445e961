/*
 * Hears each step of a header's collapse animation and its end.
 */
package com.didi.soda.business.widget;

public interface CollapseListener {
    void onCollapseUpdated();

    void onCollapseFinished();
}
