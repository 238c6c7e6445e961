/*
 * Renders one city row of a list. create inflates the row layout into a ViewHolder that looks up
 * the name text and divider once. bind copies a CityItem's name and divider flag into those views
 * and sends the row click to clickCity. Subclasses supply clickCity, so the list decides what
 * choosing a city does while this class keeps the view logic.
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

import citymodel.CityItem;

public abstract class AbstractHomeCityItemBinder extends ItemBinder<CityItem, AbstractHomeCityItemBinder.ViewHolder> {

    @Override
    public Class<CityItem> bindDataType() {
        return CityItem.class;
    }

    @Override
    public void bind(@NonNull ViewHolder holder, CityItem cityItem) {
        ViewHolder.nameOf(holder).setText(cityItem.name);
        // GONE rather than INVISIBLE, so a row without a divider keeps no space for it. Rows are
        // reused, so both branches must set the visibility.
        ViewHolder.dividerOf(holder).setVisibility(cityItem.showDivider ? View.VISIBLE : View.GONE);
        // A new listener replaces the one left from the item the recycled row showed before, so a
        // click reports the item bound now.
        holder.itemView.setOnClickListener(view -> clickCity(cityItem));
    }

    public abstract void clickCity(CityItem cityItem);

    @Override
    public ViewHolder create(LayoutInflater layoutInflater, ViewGroup group) {
        // attachToRoot is false because the list attaches the row itself. The parent only lets the
        // layout params from the XML apply.
        ViewHolder holder = new ViewHolder(layoutInflater.inflate(R.layout.customer_item_home_city_item, group, false));
        return holder;
    }

    /******************************************************************************************************
     * ViewHolder class
     ******************************************************************************************************/
    public static class ViewHolder extends ItemViewHolder<CityItem> {

        private TextView mName;
        private View mDivider;

        /**
         * Views are found once per holder, so bind does not search the hierarchy on every rebind.
         */
        public ViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.customer_tv_name);
            mDivider = view.findViewById(R.id.customer_view_divider);
        }

        @NonNull
        public static TextView nameOf(@NonNull ViewHolder holder) {
            return holder.mName;
        }

        @NonNull
        public static View dividerOf(@NonNull ViewHolder holder) {
            return holder.mDivider;
        }

    }
}
