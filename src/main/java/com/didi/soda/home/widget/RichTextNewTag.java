/*
 * The rich promotion tag of a king-kong tile (the grocery tag): a text view the binder fills and colours.
 */
package com.didi.soda.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;

public class RichTextNewTag extends CustomerAppCompatTextView {

    public RichTextNewTag(Context context) {
        super(context);
    }

    public RichTextNewTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextNewTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
