/*
 * The page that hosts a TabBarController: the controller reaches the page and its Context
 * through it.
 */
package com.didi.soda.customer.widget.tabbar

import android.content.Context
import com.didi.soda.customer.base.pages.AbstractCustomerPage

interface TabBarHost {
    fun getCustomerPage(): AbstractCustomerPage

    fun getContext(): Context
}
