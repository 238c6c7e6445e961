/*
 * The view of a list component: it names its recycler view (generateNovaRecyclerView) and
 * registers the binders of its rows there (initItemBinders, registerBinder) when it is created;
 * its presenter then fills the same list through data managers.
 */
package com.didi.soda.customer.base.recycler;

import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView;

public abstract class AbstractCustomerRecyclerView<P extends AbstractCustomerRecyclerPresenter> extends IView<P> {

    private INovaRecyclerView mNovaRecyclerView;

    protected abstract INovaRecyclerView generateNovaRecyclerView();

    protected abstract void initItemBinders();

    @Override
    public void onCreate() {
        super.onCreate();
        mNovaRecyclerView = generateNovaRecyclerView();
        initItemBinders();
    }

    public INovaRecyclerView getNovaRecyclerView() {
        if (mNovaRecyclerView == null) {
            mNovaRecyclerView = generateNovaRecyclerView();
        }
        return mNovaRecyclerView;
    }

    public void registerBinder(ItemBinder binder) {
        getNovaRecyclerView().registerBinder(binder);
    }
}
