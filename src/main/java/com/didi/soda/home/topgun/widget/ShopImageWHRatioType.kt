/*
 * Width-to-height ratio choices for shop images, each carrying its float value.
 */
package com.didi.soda.home.topgun.widget

enum class ShopImageWHRatioType(val value: Float) {
    RATIO_4X3(1.329114f),// 4:3
    RATIO_1X1(1f);       // 1:1
}
