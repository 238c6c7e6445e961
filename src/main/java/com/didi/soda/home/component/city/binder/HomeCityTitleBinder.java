/*
 * Renders the section-title rows of the city list. create inflates the title layout into a
 * ViewHolder that caches its TextView, and bind writes CityTitleItem.title into it. bindDataType
 * declares CityTitleItem as the type these rows bind, apart from the CityItem rows of the city
 * item binder.
 */
package com.didi.soda.home.component.city.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import citymodel.CityTitleItem;

/**
 * city页面title binder
 */
public class HomeCityTitleBinder extends ItemBinder<CityTitleItem, HomeCityTitleBinder.ViewHolder> {

    @Override
    public void bind(@NonNull HomeCityTitleBinder.ViewHolder holder, CityTitleItem cityTitleItem) {
        HomeCityTitleBinder.ViewHolder.titleOf(holder).setText(cityTitleItem.title);
    }

    @Override
    public Class<CityTitleItem> bindDataType() {
        return CityTitleItem.class;
    }

    @Override
    public HomeCityTitleBinder.ViewHolder create(LayoutInflater layoutInflater, ViewGroup group) {
        // attachToRoot is false: the list adds the row, and the parent only supplies layout
        // params.
        return new HomeCityTitleBinder.ViewHolder(layoutInflater.inflate(R.layout.customer_item_home_city_title, group, false));
    }


    /**
     * ViewHolder
     */
    public static class ViewHolder extends ItemViewHolder<CityTitleItem> {

        /**
         * Despite its name this holds the title view, which titleOf returns.
         */
        private TextView mName;

        public ViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.customer_city_title);
        }

        @NonNull
        public static TextView titleOf(@NonNull HomeCityTitleBinder.ViewHolder holder) {
            return holder.mName;
        }

    }
}
