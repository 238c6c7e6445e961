/*
 * Shows its text one character per line by setting a display transformation; only what is drawn
 * changes, and getText still returns the text as it was set.
 */
package com.didi.soda.customer.widget.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows its text vertically: one character a line, top to bottom. The text it
 * holds stays as it was set.
 */
public class CustomerVerticalTextView extends AppCompatTextView {

    public CustomerVerticalTextView(Context context) {
        this(context, null);
    }

    public CustomerVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                // "ABC" becomes "A\nB\nC": a newline goes before every character except the first,
                // so no blank line trails; a null or empty source gives an empty string.
                StringBuilder vertical = new StringBuilder();
                for (int i = 0; source != null && i < source.length(); i++) {
                    if (i > 0) {
                        vertical.append('\n');
                    }
                    vertical.append(source.charAt(i));
                }
                return vertical;
            }

            // Left empty, so focus changes leave the transformed text as it is.
            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
            }
        });
    }
}
