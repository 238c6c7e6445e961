/*
 * Told when the back icon of a title bar is tapped.
 */
package com.didi.soda.customer.widget.titlebar;

import android.view.View;

public interface OnBackClickListener {
    void onClick(View view);
}
