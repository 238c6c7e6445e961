/*
 * The logic of a BaseBinder: what its rows do on click, exposure and navigation. Its logic repo
 * (the class bindLogicRepoType names) is its component's, from the component's logic unit, or
 * else the app-wide one from RepoFactory; the component that shows the rows subscribes to it.
 */
package com.didi.soda.customer.base.binder;

import com.didi.soda.customer.repo.RepoFactory;

public abstract class BaseBinderLogic<R> {

    private AbstractComponentLogicUnit mLogicUnit;

    public abstract Class<R> bindLogicRepoType();

    void setLogicUnit(AbstractComponentLogicUnit logicUnit) {
        mLogicUnit = logicUnit;
    }

    public R getLogicRepo() {
        return mLogicUnit != null ? mLogicUnit.getLogic(bindLogicRepoType()) : RepoFactory.getRepo(bindLogicRepoType());
    }
}
