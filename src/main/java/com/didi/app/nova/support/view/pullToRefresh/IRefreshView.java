/*
 * The header a NovaPullRefreshLayout shows while the user pulls and while it refreshes.
 */
package com.didi.app.nova.support.view.pullToRefresh;

import android.view.View;

public interface IRefreshView {

    View getView();
}
