/*
 * The presenter of the DiDi pack pop-up (text form); the main page removes such a pop-up when the
 * user logs out.
 */
package com.didi.soda.customer.biz.popdialog.natived.presenter;

import com.didi.soda.customer.biz.popdialog.natived.Contract;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;

public abstract class DiDiPackPopDialogPresenter extends Contract.AbstractPopDialogPresenter {

    protected DiDiPackPopDialogPresenter(NAPopDialogEntity entity) {
        super(entity);
    }
}
