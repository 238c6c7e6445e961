/*
 * The presenter of the DiDi pack pop-up (image form); the main page removes such a pop-up when the
 * user logs out.
 */
package com.didi.soda.customer.biz.popdialog.natived.presenter;

import com.didi.soda.customer.biz.popdialog.natived.Contract;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;

public abstract class DiDiPackImagePopDialogPresenter extends Contract.AbstractPopDialogPresenter {

    protected DiDiPackImagePopDialogPresenter(NAPopDialogEntity entity) {
        super(entity);
    }
}
