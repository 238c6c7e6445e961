/*
 * Abstract ScrollView base for the dialog's content area. LawDialog passes its title and link
 * views to subclasses through bindView and bindLinkUrlView, and what is done with them is left to
 * each subclass.
 */
package com.didiglobal.privacysdk.law.internal.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public abstract class AbsMaxHeightScrollView extends ScrollView {

    public AbsMaxHeightScrollView(Context context) {
        super(context);
    }

    public AbsMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void bindView(View titleView);

    public abstract void bindLinkUrlView(View linkUrlView);

}
