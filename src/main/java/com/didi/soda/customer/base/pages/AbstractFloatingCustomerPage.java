/*
 * The base of the customer app's floating pages: a sheet over the page below (GOFloating). Once the
 * sheet's views are bound, the page inflates its content (inflateContentView) and sets its style
 * (initPageStyle): whether its nav bar, the sheet's top bar with its back and close buttons, shows
 * and whether the page below is dimmed.
 */
package com.didi.soda.customer.base.pages;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractFloatingCustomerPage extends AbstractGOFloating {

    private NavBar mNavBar;

    public abstract void inflateContentView();

    public void initPageStyle() {
    }

    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
        inflateContentView();
        initPageStyle();
    }

    public NavBar getNavBar() {
        if (mNavBar == null) {
            mNavBar = new NavBar(getHeader());
        }
        return mNavBar;
    }

    /** Dims the page below the sheet (its mask) or not. */
    public void setShowBackground(boolean show) {
        setShowMask(show);
    }

    /** The sheet's top bar. */
    public static class NavBar {

        private final View mView;

        NavBar(View view) {
            mView = view;
        }

        public void setVisible(boolean visible) {
            mView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
