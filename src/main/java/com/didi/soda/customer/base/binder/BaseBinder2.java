/*
 * The soda item binder: an ItemBinder that owns one binder logic, made on first use by
 * onCreateBinderLogic, to which its rows pass their clicks, exposures and navigation.
 */
package com.didi.soda.customer.base.binder;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;

public abstract class BaseBinder2<L, T, VH extends ItemViewHolder<T>> extends ItemBinder<T, VH> {

    private L mBinderLogic;

    public abstract L onCreateBinderLogic();

    public final L getBinderLogic() {
        if (mBinderLogic == null) {
            mBinderLogic = onCreateBinderLogic();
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
