package com.didi.soda.customer.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for texts drawn on a skin (themed) background, which the caller sets.
 */
public class CustomerSkinTextView extends AppCompatTextView {

    public CustomerSkinTextView(Context context) {
        this(context, null);
    }

    public CustomerSkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
