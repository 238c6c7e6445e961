/*
 * The native pop-ups the server sent, newest last; PopDialogHelper makes each into a dialog of the
 * pages that take its trigger.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import com.didi.app.nova.skeleton.repo.Repo;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;

public class PopDialogRepo extends Repo<NAPopDialogEntity> {
}
