/*
 * Pull-to-refresh around a list: a pull past the threshold calls the refresh listener, and
 * setRefreshing(false) ends the refresh.
 */
package com.didi.app.nova.support.view.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NovaPullRefreshLayout extends SwipeRefreshLayout {

    public NovaPullRefreshLayout(Context context) {
        super(context);
    }

    public NovaPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
