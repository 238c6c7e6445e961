/*
 * A decoration that an ItemBinder brings along (ItemBinder.addDecorator); the NovaRecyclerView
 * that registers the binder adds it to itself.
 */
package com.didi.app.nova.support.view.recyclerview.decorator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemDecorator extends RecyclerView.ItemDecoration {
}
