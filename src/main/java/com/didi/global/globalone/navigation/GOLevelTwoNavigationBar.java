/*
 * Adds a description line to the level-one bar. The class supplies go_level_two_navigation_layout,
 * switches the title to a bold typeface and forces a shorter height.
 */
package com.didi.global.globalone.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.global.globalone.R;
import com.didi.global.globalone.util.UiUtils;

public class GOLevelTwoNavigationBar extends GOLevelOneNavigationBar implements ILevelTwoNavigation {

    protected TextView mDescription;

    public GOLevelTwoNavigationBar(@NonNull Context context) {
        super(context);
        getInCreateView();
    }

    public GOLevelTwoNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getInCreateView();
    }

    public GOLevelTwoNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getInCreateView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.go_level_two_navigation_layout;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure already set the parent's fixed height. This call measures again and
        // replaces it with the dip2px value for 44, so the last setMeasuredDimension wins.
        int height = UiUtils.dip2px(mContext, 44.0F);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * This method is private, so it does not override GOLevelOneNavigationBar's method of the same
     * name. Both run, the parent's first. The bold typeface replaces the one findView set during
     * the base constructor.
     */
    private void getInCreateView() {
        mDescription = findViewById(R.id.desc);
        mTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/DiDiSans-Bold.otf"));
    }

    @Override
    public void setDescription(String desc) {
        if (mDescription != null) {
            mDescription.setText(desc);
        }
    }

    @Override
    public void setDescriptionVisibility(int visibility) {
        if (mDescription != null) {
            mDescription.setVisibility(visibility);
        }
    }
}
