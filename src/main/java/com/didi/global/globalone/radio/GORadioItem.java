/*
 * One radio row: a text label next to a GORadioGroupButton, inflated from a layout. Tapping
 * anywhere on the row calls the button's select listener with the row as the clicked view, so row
 * taps and button taps take the same path. Selection and index calls are passed through to the
 * button.
 */
package com.didi.global.globalone.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.global.globalone.R;
import com.didi.global.globalone.font.size_adapter.CustomFontSizeTextView;

public class GORadioItem extends RelativeLayout {

    public GORadioGroupButton radioButton;
    public TextView titleView;

    public GORadioItem(Context context) {
        super(context);
        init(context);
    }

    public GORadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GORadioItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.go_radio_item, this);
        titleView = childView.findViewById(R.id.radio_text);
        radioButton = childView.findViewById(R.id.radio_group);
        // The layout's text view must be a CustomFontSizeTextView, or this cast throws.
        CustomFontSizeTextView textView = (CustomFontSizeTextView) titleView;
        textView.setDefaultFontSize(16f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set later by setOnSelectListener is
                // still used.
                GORadioGroupButton.OnSelectListener listener = radioButton.getSelectListener();
                if (listener != null) {
                    listener.onSelect(radioButton, v);
                }
            }
        });
    }

    /**
     * The group passes the row itself as v. click then checks the row's pressed state to decide
     * whether a selected button may be turned off.
     */
    public void performRadioClick(View v) {
        radioButton.click(v);
    }

    @Override
    public boolean isSelected() {
        return radioButton.isSelected();
    }

    public void setText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setIndex(int index) {
        radioButton.setIndex(index);
    }

    public void setOnSelectListener(GORadioGroupButton.OnSelectListener listener) {
        radioButton.setOnSelectListener(listener);
    }

    /**
     * Only the button's state changes; the row's own selected flag is left untouched.
     */
    @Override
    public void setSelected(boolean selected) {
        radioButton.setSelected(selected);
    }
}
