/*
 * Binds a DividerLineModel to one divider view in a recycler list: create inflates the divider
 * layout, the ViewHolder finds the line view once, and bind copies the model's height and margins
 * onto that view's layout params and paints it white.
 */
package com.didi.soda.customer.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import divider.DividerLineModel;

public class CustomerDividerLineNewSkuBinder extends ItemBinder<DividerLineModel, CustomerDividerLineNewSkuBinder.ViewHolder> {
    @Override
    public void bind(@NonNull ViewHolder viewHolder, @NonNull DividerLineModel model) {
        // The cast requires the line's parent in item_customer_divider_line to be a FrameLayout,
        // or it throws ClassCastException. The same params object is changed and then set back so
        // the view lays itself out again. One horizontalMargin fills both left and right, and one
        // verticalMargin fills top and bottom; for example, horizontalMargin 16 gives 16 on each
        // side.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.mDividerLine.getLayoutParams();
        layoutParams.height = model.height;
        int horizontalMargin = model.horizontalMargin;
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;
        int verticalMargin = model.verticalMargin;
        layoutParams.bottomMargin = verticalMargin;
        layoutParams.topMargin = verticalMargin;
        viewHolder.mDividerLine.setLayoutParams(layoutParams);
        viewHolder.mDividerLine.setBackgroundColor(Color.WHITE);
    }

    @NonNull
    @Override
    public Class<DividerLineModel> bindDataType() {
        return DividerLineModel.class;
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_customer_divider_line, viewGroup, false));
    }

    public static class ViewHolder extends ItemViewHolder<DividerLineModel> {
        View mDividerLine = findViewById(R.id.divider_line_view);

        public ViewHolder(View view) {
            super(view);
        }
    }
}
