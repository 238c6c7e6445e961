/*
 * Hears whether a collapsing header is (mostly) collapsed or expanded.
 */
package com.didi.soda.business.widget;

public interface HeaderStateListener {
    void onHeaderStateChanged(boolean isExpanded);
}
