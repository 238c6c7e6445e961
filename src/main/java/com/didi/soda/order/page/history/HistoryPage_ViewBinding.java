/*
 * Binds HistoryPage's list container: the constructor looks up the FrameLayout in the source view
 * and stores it on the page, and unbind clears it again.
 */
package com.didi.soda.order.page.history;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.didi.soda.customer.R;

public class HistoryPage_ViewBinding implements Unbinder {
    private HistoryPage target;

    @UiThread
    public HistoryPage_ViewBinding(HistoryPage target, View source) {
        this.target = target;

        // This throws if the id is missing or the view has another type; the quoted field name
        // appears in that error message.
        target.mOrderListContain = Utils.findRequiredViewAsType(source, R.id.customer_fl_order_list_contain, "field 'mOrderListContain'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryPage target = this.target;
        // Unbinding works once per binding, because the target is nulled right after; a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOrderListContain = null;
    }
}
