/*
 * The base of the customer app's nova pages.
 */
package com.didi.soda.customer.base.pages;

import com.didi.app.nova.skeleton.Page;

public abstract class AbstractCustomerPage extends Page {
}
