/*
 * Draws the ID number row as a title plus an editable value and reports each edit to a subclass
 * through onIdNumberContentChanged. Text is pushed up as the user types rather than read back at
 * submit time, so the subclass holds the current value. The field's keyboard action is set to Done
 * once, when the holder is created.
 */
package com.didi.soda.customer.component.user.binder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import model.IdNumberItem;

public abstract class AbstractUserIdNumberBinder extends ItemBinder<IdNumberItem, AbstractUserIdNumberBinder.ViewHolder> {

    public abstract void onIdNumberContentChanged(String idNumber);

    @Override
    public Class<IdNumberItem> bindDataType() {
        return IdNumberItem.class;
    }

    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull final IdNumberItem item) {
        // The value is set before this bind's watcher is added, so this setText is not reported by
        // the watcher created below.
        holder.mDesc.setText(item.title);
        holder.mEtValue.removeTextChangedListener(holder.mWatcher);
        holder.mEtValue.setText(item.value);
        holder.mEtValue.setHint(item.hint);
        holder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text after each edit, not the changed span, so an
                // emptied field reports "".
                onIdNumberContentChanged(s.toString());
            }
        };
        holder.mEtValue.addTextChangedListener(holder.mWatcher);
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_item_id_number_layout, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<IdNumberItem> {

        TextView mDesc;

        TextView mEtValue;

        TextWatcher mWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            mDesc = itemView.findViewById(R.id.customer_tv_left_title);
            mEtValue = itemView.findViewById(R.id.customer_et_center_value);
            // Set once per holder, because every ID row uses the same Done action.
            mEtValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }
}
