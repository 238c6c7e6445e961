/*
 * Lets the list draw Divider2Model entries as a fixed layout row, separate from Divider1Model so the
 * two dividers can use different layouts. Registering it lets the adapter find a binder for that
 * item type.
 */
package com.didi.soda.customer.component.user.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import divider.Divider2Model;

public class UserDivider2Binder extends ItemBinder<Divider2Model, UserDivider2Binder.ViewHolder> {
    @Override
    public Class<Divider2Model> bindDataType() {
        return Divider2Model.class;
    }

    /**
     * Does nothing, because the row's look comes entirely from its layout and the item carries
     * nothing to show.
     */
    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull Divider2Model item) {
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The holder keeps no view references, since bind never touches the row.
        return new ViewHolder(inflater.inflate(R.layout.customer_item_user_divider2, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<Divider2Model> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
