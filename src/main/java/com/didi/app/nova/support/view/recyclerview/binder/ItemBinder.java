/*
 * Shows the rows of one model type in a NovaRecyclerAdapter: it takes the items whose class is
 * bindDataType and for which extraCanBindCondition holds, creates their view holders and binds
 * them.
 */
package com.didi.app.nova.support.view.recyclerview.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemBinder<T, VH extends ItemViewHolder<T>> {

    private final List<ItemDecorator> mDecorators = new ArrayList<>();

    public ItemBinder() {
    }

    public ItemBinder(ItemDecorator decorator) {
        addDecorator(decorator);
    }

    public abstract Class<T> bindDataType();

    public abstract void bind(VH holder, T item);

    public abstract VH create(LayoutInflater inflater, ViewGroup parent);

    public boolean extraCanBindCondition(T data) {
        return true;
    }

    public final boolean canBind(Object item) {
        //noinspection unchecked
        return item != null && bindDataType().isInstance(item) && extraCanBindCondition((T) item);
    }

    /**
     * The images of item to load ahead of its row being shown; none by default.
     */
    public List<FitUri> getPreLoadImageModelList(Context context, T item, int position) {
        return null;
    }

    public void onViewAttachedToWindow(VH holder) {
    }

    public void onViewDetachedFromWindow(VH holder) {
    }

    public void onViewRecycled(VH holder) {
    }

    public final void addDecorator(ItemDecorator decorator) {
        if (decorator != null && !mDecorators.contains(decorator)) {
            mDecorators.add(decorator);
        }
    }

    public final List<ItemDecorator> getDecorators() {
        return mDecorators;
    }
}
