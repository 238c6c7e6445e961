/*
 * The halves of a native pop-up dialog: its view and its presenter, which a PopDialogComponent
 * joins.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.app.nova.skeleton.mvp.IView;

public interface Contract {

    abstract class AbstractPopDialogView extends IView<AbstractPopDialogPresenter> {
    }

    abstract class AbstractPopDialogPresenter extends IPresenter<AbstractPopDialogView> {
    }
}
