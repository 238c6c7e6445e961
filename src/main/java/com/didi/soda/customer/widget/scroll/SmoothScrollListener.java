/*
 * Hears a smooth scroll of a list start and stop.
 */
package com.didi.soda.customer.widget.scroll;

public interface SmoothScrollListener {
    void onStart();

    void onStop();
}
