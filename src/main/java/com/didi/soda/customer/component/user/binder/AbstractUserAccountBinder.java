/*
 * Draws each account entry as a row with a title, a value and a hint, and turns taps on the whole
 * row into onAccountItemClicked calls. The number passed up is the item's own index, not the
 * adapter position, so the screen can tell entries apart however the list is ordered.
 */
package com.didi.soda.customer.component.user.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import model.AccountItem;

/**
 * @Description : UserBinder
 */
public abstract class AbstractUserAccountBinder extends ItemBinder<AccountItem, AbstractUserAccountBinder.ViewHolder> {

    /**
     * Receives item.index from the tapped row, even though the parameter is named position.
     */
    public abstract void onAccountItemClicked(int position);

    @Override
    public Class<AccountItem> bindDataType() {
        return AccountItem.class;
    }

    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull final AccountItem item) {
        holder.mAccountName.setText(item.title);
        holder.mAccountValue.setText(item.value);
        // The hint shows only while the value is empty, for example when item.value is null or "".
        holder.mAccountValue.setHint(item.hint);

        // setOnClickListener replaces any earlier listener, so a recycled holder always reports
        // the index of the item bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountItemClicked(item.index);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_item_user_account, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<AccountItem> {

        TextView mAccountName;

        TextView mAccountValue;

        public ViewHolder(View itemView) {
            super(itemView);
            mAccountName = (TextView) itemView.findViewById(R.id.customer_tv_left_title);
            mAccountValue = (TextView) itemView.findViewById(R.id.customer_tv_center_value);
        }
    }
}
