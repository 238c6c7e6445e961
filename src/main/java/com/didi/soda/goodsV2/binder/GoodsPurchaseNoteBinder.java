/*
 * Binds a NoteItem to a recycler row holding a note input field and a character counter. create
 * inflates the layout, and the ViewHolder looks up its three views once. bind then makes the field
 * editable or disabled according to item.isEditable. While editable, every text change is written
 * back into the item's content and trimmedContent and shown as a count out of 100. Gaining focus
 * is reported to the FocusListener passed to the constructor.
 */
package com.didi.soda.goodsV2.binder;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.R;
import com.didi.go_design.widget.input.GOEditText;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import listener.FocusListener;

import model.NoteItem;

/**
 * 商详<br>
 * 可编辑备注
 */
public class GoodsPurchaseNoteBinder extends ItemBinder<NoteItem, GoodsPurchaseNoteBinder.ViewHolder> {

    /**
     * May be null, so handleFocusChange checks it before calling onFocus.
     */
    public FocusListener listener;

    public GoodsPurchaseNoteBinder(FocusListener focusListener) {
        super();
        listener = focusListener;
    }

    @Override
    public Class<NoteItem> bindDataType() {
        return NoteItem.class;
    }

    @Override
    public void bind(final ViewHolder viewHolder, final NoteItem item) {
        if (item.isEditable) {
            //可编辑状态
            viewHolder.mEtNoteContent.setImeOptions(EditorInfo.IME_ACTION_DONE);
            viewHolder.mEtNoteContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            viewHolder.mEtNoteContent.setSingleLine(false);
            viewHolder.mEtNoteContent.setEnabled(true);
            viewHolder.mEtNoteContent.setHintTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_tertiary));
            viewHolder.mTvNoteContentLength.setVisibility(View.VISIBLE);
            // The watcher writes straight into the NoteItem given to bind, so the item always
            // holds the field's latest text with no separate save step.
            if (viewHolder.mNoteTextWatcher != null) {
                viewHolder.mEtNoteContent.removeTextChangedListener(viewHolder.mNoteTextWatcher);
            }
            viewHolder.mNoteTextWatcher = new NoteTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    item.content = s.toString();
                    // Typing "hi " stores content "hi " and trimmedContent "hi", while the counter
                    // below shows 3/100 because it counts the untrimmed length.
                    item.trimmedContent = item.content.trim();
                    viewHolder.mTvNoteContentLength.setText(s.length() + "/100");
                }
            };
            viewHolder.mEtNoteContent.addTextChangedListener(viewHolder.mNoteTextWatcher);
            viewHolder.mEtNoteContent.setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(v, hasFocus));
            //设置内容
            if (item.noteStatus == 1) {
                viewHolder.mEtNoteContent.setText(item.trimmedContent);
            } else {
                viewHolder.mEtNoteContent.setText("");
            }
        } else {
            //不可编辑
            viewHolder.mEtNoteContent.setEnabled(false);
            viewHolder.mEtNoteContent.setHintTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_disabled));
            viewHolder.mTvNoteContentLength.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the recycler adds the row to its parent itself.
        View itemView = inflater.inflate(com.didi.soda.customer.R.layout.customer_binder_goods_purchase_note, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    public static class ViewHolder extends ItemViewHolder<NoteItem> {

        TextView mTvNoteTitle;
        GOEditText mEtNoteContent;
        TextView mTvNoteContentLength;
        NoteTextWatcher mNoteTextWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvNoteTitle = (TextView) itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_purchase_note_title);
            mEtNoteContent = (GOEditText) itemView.findViewById(com.didi.soda.customer.R.id.customer_et_goods_purchase_note_content);
            mTvNoteContentLength = (TextView) itemView.findViewById(com.didi.soda.customer.R.id.customer_tv_goods_purchase_note_text_length);
        }
    }

    /**
     * All callbacks are empty, so an anonymous subclass overrides only the one it needs, as bind
     * does with onTextChanged.
     */
    public static class NoteTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Only gaining focus is reported; losing focus is ignored.
     */
    public final void handleFocusChange(View view, boolean hasFocus) {
        if (hasFocus && listener != null) {
            listener.onFocus();
        }
    }

}
