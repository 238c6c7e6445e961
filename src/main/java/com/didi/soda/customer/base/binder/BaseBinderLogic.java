/*
 * The logic of a BaseBinder2: what its rows do on click, exposure and navigation. Its logic repo
 * (the class bindLogicRepoType names) is shared app-wide through RepoFactory, so the pages that
 * show the rows can subscribe to what the logic publishes.
 */
package com.didi.soda.customer.base.binder;

import com.didi.soda.customer.repo.RepoFactory;

public abstract class BaseBinderLogic<R> {

    public abstract Class<R> bindLogicRepoType();

    public R getLogicRepo() {
        return RepoFactory.getRepo(bindLogicRepoType());
    }
}
