/*
 * Puts a fixed information layout into the list; the model carries no data and bind changes
 * nothing, so every row looks the same as its inflated layout.
 */
package com.didi.soda.customer.component.usercenterv2.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.R;

public class UCInformationBinder extends ItemBinder<UCInformationBinder.UCInformation, UCInformationBinder.ViewHolder> {


    /**
     * Empty because the row shows only the static content of its layout.
     */
    @Override
    public void bind(ViewHolder holder, UCInformation model) {
    }


    @Override
    public Class<UCInformation> bindDataType() {
        return UCInformation.class;
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.customer_user_center_information, viewGroup, false));
    }

    /**
     * Carries no fields; adding an instance to the list is what makes the row appear.
     */
    public static class UCInformation implements RecyclerModel {

    }

    public static class ViewHolder extends ItemViewHolder<UCInformation> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
