/*
 * The native pop-up dialogs as they are delivered to the pages, newest last.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import com.didi.app.nova.skeleton.repo.Repo;

public class PopDialogRepo extends Repo<PopDialogComponent> {
}
