/*
 * The logic repo of binder logics that publish nothing of their own.
 */
package com.didi.soda.customer.base.binder;

import com.didi.app.nova.skeleton.repo.Repo;

public class BinderLogicModel extends Repo<Object> {
}
