/*
 * Draws a labelled name input row whose text is kept by the subclass, through getUserInputContent
 * and updateContent, instead of in the recycled EditText. A holder's single TextWatcher, attached
 * when the holder is created, writes every edit back under the bound item's index, and bind reads
 * that cache back so the text returns after recycling. Long-press and the insertion action menu
 * are turned off on the field, which blocks the select and paste popups. The row with index 1 gets
 * a Next keyboard action and every other row gets Done.
 */
package com.didi.soda.customer.component.user.binder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import logging.AppLogger;
import model.NameItem;

/**
 * @Description : UserBinder
 */
public abstract class AbstractUserNameBinder extends ItemBinder<NameItem, AbstractUserNameBinder.ViewHolder> {

    private static final String TAG = "AbstractUserNameBinder";

    /**
     * Returns the cached text for an index; the subclass decides which index maps to which store.
     */
    public abstract String getUserInputContent(int index);

    public abstract void updateContent(int index, String value);

    @Override
    public Class<NameItem> bindDataType() {
        return NameItem.class;
    }

    @Override
    public void bind(@NonNull ViewHolder holder, @NonNull final NameItem item) {
        holder.mNameType.setText(item.label);
        holder.mEdtName.setHint(item.hint);
        //由于回收了，加载缓存内容
        String userInputContent = this.getUserInputContent(item.index);
        // If the cache differs, the cache wins. For example, item.value "Li" and cache "Lee" shows
        // "Lee". If they are equal, item.value is the same text, so the field always ends up
        // showing the cached value.
        if (!TextUtils.equals(item.value, userInputContent)) {
            // setText fires the holder's TextWatcher, which writes the same text back into the
            // cache under this item's index.
            holder.mEdtName.setText(userInputContent);
        } else {
            holder.mEdtName.setText(item.value);
        }
        // Index 1 gets Next so the keyboard moves to the following field; any other index gets
        // Done.
        if (1 == item.index) {
            holder.mEdtName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            holder.mEdtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_item_user_name, parent, false));
    }

    /**
     * This is a non-static inner class, so its TextWatcher can call the enclosing binder's
     * updateContent.
     */
    public class ViewHolder extends ItemViewHolder<NameItem> {
        TextView mNameType;

        EditText mEdtName;


        public ViewHolder(View itemView) {
            super(itemView);
            mNameType = (TextView) itemView.findViewById(R.id.customer_tv_title_label);
            mEdtName = (EditText) itemView.findViewById(R.id.customer_et_value);
            initView();
        }

        private void initView() {
            // Together with the callback on the next line, this removes the long-press selection
            // menu and the cursor-handle paste menu.
            mEdtName.setLongClickable(false);
            mEdtName.setCustomInsertionActionModeCallback(new ActionModeCallbackInterceptor());
            mEdtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    NameItem item = getItem();
                    // If the holder has no bound item yet, the edit is only logged and no cache is
                    // written.
                    if (item == null) {
                        AppLogger.info(TAG, "item is null");
                        return;
                    }
                    updateContent(item.index, s.toString());
                }
            });
        }

        public class ActionModeCallbackInterceptor implements ActionMode.Callback {
            private ActionModeCallbackInterceptor() {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so the insertion menu never appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        }
    }
}
