/*
 * Told when the right-hand label of a title bar is tapped.
 */
package com.didi.soda.customer.widget.titlebar;

import android.view.View;

public interface OnRightClickListener {
    void onClick(View view);
}
