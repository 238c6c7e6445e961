/*
 * Extends the home navigation contract with back and close buttons, each with its own drawable,
 * visibility and click-listener setter.
 */
package com.didi.global.globalone.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * GOLevelOneNavigationBar applies the visibility and listener calls to the button wrappers and the
 * drawables to the icons, and ignores any call whose view is missing from its layout.
 */
public interface ILevelOneNavigation extends IHomeNavigation {

    /**
     * 设置返回键图标
     *
     * @param drawable 返回键图标
     */
    void setBackBtnDrawable(Drawable drawable);

    /**
     * 设置关闭按钮图标
     *
     * @param drawable 关闭按钮图标
     */
    void setCloseBtnDrawable(Drawable drawable);

    /**
     * 设置关闭按钮可见性
     *
     * @param visibility View.GONE or View.VISIBLE
     */
    void setCloseBtnVisibility(int visibility);

    /**
     * 设置关闭按钮回调
     *
     * @param listener 关闭按钮点击回调
     */
    void setCloseBtnClickListener(View.OnClickListener listener);

    /**
     * 设置返回按钮可见性
     *
     * @param visibility View.GONE or View.VISIBLE
     */
    void setBackBtnVisibility(int visibility);

    /**
     * 设置返回按钮回调
     *
     * @param listener 返回按钮点击回调
     */
    void setBackBtnClickListener(View.OnClickListener listener);
}
