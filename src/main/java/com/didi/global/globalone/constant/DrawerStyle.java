/*
 * Integer codes selecting a drawer's button layout: major, minor, or two stacked major buttons.
 */
package com.didi.global.globalone.constant;

public interface DrawerStyle {
    /**
     * 主按钮样式
     */
    int DRAWER_STYLE_MAJOR_BTN = 1;

    /**
     * 次按钮样式
     */
    int DRAWER_STYLE_MINOR_BTN = 2;

    /**
     * 2个主按钮  竖着排列
     */
    int DRAWER_STYLE_VERTICAL_2_MAJOR_BTN = 5;
}
