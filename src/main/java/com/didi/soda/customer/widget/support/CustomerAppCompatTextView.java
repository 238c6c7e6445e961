/*
 * The app's text view: an AppCompatTextView whose weight is one of the app's font types, applied
 * through the tools service. A second type is used when the text is bold (a typeface style that
 * the view's text appearance asks for).
 */
package com.didi.soda.customer.widget.support;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.service.IToolsService;

public class CustomerAppCompatTextView extends AppCompatTextView {

    public CustomerAppCompatTextView(Context context) {
        super(context);
    }

    public CustomerAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontType(IToolsService.FontType type) {
        IToolsService tools = ServiceLocator.getService(IToolsService.class);
        if (tools != null && type != null) {
            tools.setFontType(this, type);
        }
    }

    public void setFontType(IToolsService.FontType normalType, IToolsService.FontType boldType) {
        Typeface current = getTypeface();
        setFontType(current != null && current.isBold() ? boldType : normalType);
    }
}
