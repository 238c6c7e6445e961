/*
 * Window type constants for drawers and popups; both use FIRST_SUB_WINDOW, so they share one
 * layer.
 */
package com.didi.global.globalone.constant;

import android.view.WindowManager;

public interface WindowLayoutType {

    /**
     * 抽屉的层级
     */
    int DRAWER_WINDOW_TYPE = WindowManager.LayoutParams.FIRST_SUB_WINDOW;

    /**
     * popup 的层级
     */
    int POPUP_WINDOW_TYPE = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
}
