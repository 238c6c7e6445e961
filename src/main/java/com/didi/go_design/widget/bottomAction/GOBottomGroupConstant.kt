/*
 * Holds the int codes that GOBottomGroup.layoutType accepts, and an IntDef that limits annotated
 * values to those codes at compile time.
 */
package com.didi.go_design.widget.bottomAction

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

object GOBottomGroupConstant {

    object LayoutType {
        // 多按钮按弹性间隔平分宽度
        const val CENTER = 0x00

        // 按钮按内容宽固定排列，主要按钮靠右
        const val RIGHT = 0x01

        // 按钮按内容宽固定排列，主要按钮靠左
        const val LEFT = 0x02

        @IntDef(CENTER, RIGHT, LEFT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }
}
