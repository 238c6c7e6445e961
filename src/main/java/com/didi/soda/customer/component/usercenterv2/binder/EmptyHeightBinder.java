/*
 * Fills a list row with an empty view whose height comes from the HeightData model, giving a
 * spacer of adjustable size. create inflates a shared empty layout and bind overwrites its height
 * on every bind, so a recycled holder takes the new value.
 */
package com.didi.soda.customer.component.usercenterv2.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.R;

public class EmptyHeightBinder extends ItemBinder<EmptyHeightBinder.HeightData, EmptyHeightBinder.ViewHolder> {

    @Override
    public void bind(EmptyHeightBinder.ViewHolder holder, HeightData heightData) {
        // Relies on the layout params set when create inflates the view against its parent;
        // setLayoutParams asks for a new layout so the height takes effect.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = heightData.mHeight;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public Class<HeightData> bindDataType() {
        return HeightData.class;
    }

    @Override
    public EmptyHeightBinder.ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        return new EmptyHeightBinder.ViewHolder(inflater.inflate(R.layout.customer_binder_empty, viewGroup, false));
    }

    public static class ViewHolder extends ItemViewHolder<HeightData> {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * mHeight is copied straight into LayoutParams.height, so it is read as pixels or as a
     * LayoutParams constant such as MATCH_PARENT.
     */
    public static class HeightData implements RecyclerModel {
        public int mHeight;

        public HeightData(int height) {
            this.mHeight = height;
        }

    }


}
