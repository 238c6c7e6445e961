/*
 * A small text tag on a card (a king-kong tile's promotion tag): a text view whose text and background the binder sets.
 */
package com.didi.soda.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;

public class TagTextView extends CustomerAppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
