/*
 * A text view that shows the server's rich text: strings given to setText go through
 * RichTextParser, so markup shows as styles. Sizes set in code are pixels.
 */
package com.didi.soda.customer.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;

public class RichTextView extends CustomerAppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text instanceof String ? RichTextParser.parse((String) text) : text, type);
    }

    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setPadding(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }
}
