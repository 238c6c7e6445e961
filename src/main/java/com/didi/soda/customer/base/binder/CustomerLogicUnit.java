/*
 * The component logic unit of the customer app's list components.
 */
package com.didi.soda.customer.base.binder;

public abstract class CustomerLogicUnit extends AbstractComponentLogicUnit {
}
