/*
 * Lets the list draw Divider1Model entries as a fixed layout row with no data of its own.
 * Registering it lets the adapter find a binder for that item type.
 */
package com.didi.soda.customer.component.user.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import divider.Divider1Model;

public class UserDivider1Binder extends ItemBinder<Divider1Model, UserDivider1Binder.ViewHolder> {
    @Override
    public Class<Divider1Model> bindDataType() {
        return Divider1Model.class;
    }

    /**
     * Does nothing, because the row's look comes entirely from its layout and the item carries
     * nothing to show.
     */
    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull Divider1Model item) {
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The holder keeps no view references, since bind never touches the row.
        return new ViewHolder(inflater.inflate(R.layout.customer_item_user_divider1, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<Divider1Model> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
