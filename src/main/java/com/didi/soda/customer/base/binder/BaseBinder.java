/*
 * The soda item binder: an ItemBinder that owns one binder logic, made on first use by
 * onCreateBinderLogic, to which its rows pass their clicks, exposures and navigation. Given its
 * component's logic unit, the logic publishes into that component's repos.
 */
package com.didi.soda.customer.base.binder;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;

public abstract class BaseBinder<L, T, VH extends ItemViewHolder<T>> extends ItemBinder<T, VH> {

    private final AbstractComponentLogicUnit mLogicUnit;
    private L mBinderLogic;

    public BaseBinder() {
        this((AbstractComponentLogicUnit) null);
    }

    /** A binder whose rows are decorated (dividers, spacing) and whose logic has no component. */
    public BaseBinder(ItemDecorator decorator) {
        super(decorator);
        mLogicUnit = null;
    }

    public BaseBinder(AbstractComponentLogicUnit logicUnit) {
        mLogicUnit = logicUnit;
        if (logicUnit != null) {
            logicUnit.bindOnce();
        }
    }

    public abstract L onCreateBinderLogic();

    public final L getBinderLogic() {
        if (mBinderLogic == null) {
            mBinderLogic = onCreateBinderLogic();
            if (mBinderLogic instanceof BaseBinderLogic) {
                ((BaseBinderLogic<?>) mBinderLogic).setLogicUnit(mLogicUnit);
            }
        }
        return mBinderLogic;
    }

    /**
     * Called when one of this binder's rows is recycled.
     */
    public void onRecycled(VH holder) {
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        onRecycled(holder);
    }
}
