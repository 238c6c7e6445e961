/*
 * Pairs an abstract login presenter and login view as binder-logic types, each typed on the other.
 */
package com.didi.soda.customer.component.login;

import binder.BusinessBinderLogic;

public interface Contract {

    abstract class AbstractLoginLogicPresenter extends binder.BinderLogic<AbstractLoginLogicView> {

    }

    abstract class AbstractLoginLogicView extends BusinessBinderLogic<AbstractLoginLogicPresenter> {

    }
}
