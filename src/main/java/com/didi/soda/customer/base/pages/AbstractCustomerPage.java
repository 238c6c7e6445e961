/*
 * The base of the customer app's nova pages. A page that reserves room for the system navigation
 * bar (getNavBarHeight above 0) gets that much bottom padding on its view.
 */
package com.didi.soda.customer.base.pages;

import android.view.View;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.base.pages.hollowout.HollowOutChecker;
import com.didi.soda.router.Router;

public abstract class AbstractCustomerPage extends Page {

    /**
     * The room, in pixels, the page keeps free at its bottom for the navigation bar; none by
     * default.
     */
    public int getNavBarHeight() {
        return 0;
    }

    /** The page's id (its first route) and view, for HollowOutChecker. */
    public HollowOutChecker.PageInfo getPageInfo() {
        return new HollowOutChecker.PageInfo(Router.getPageId(getClass()), getView());
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        int navBarHeight = getNavBarHeight();
        if (navBarHeight > 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    view.getPaddingBottom() + navBarHeight);
        }
    }
}
