/*
 * Pairs an abstract login presenter and login view as binder-logic types, each typed on the other.
 */
package com.didi.soda.customer.component.login;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;

public interface Contract {

    abstract class AbstractLoginLogicPresenter extends IPresenter<AbstractLoginLogicView> {

    }

    abstract class AbstractLoginLogicView extends IView<AbstractLoginLogicPresenter> {

    }
}
