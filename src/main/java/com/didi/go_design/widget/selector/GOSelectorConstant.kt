/*
 * Integer codes for the selector kind and the icon side. The selector button reads them from XML
 * attributes and compares them to choose styleables, icon visibility and text style.
 */
package com.didi.go_design.widget.selector

object GOSelectorConstant {
    object SelectorType {
        @Target(AnnotationTarget.TYPE)
        annotation class Type

        /**
         * 单选
         */
        const val SINGLE_SELECT = 0

        /**
         * 多选
         */
        const val MULTI_SELECT = 1

        /**
         * 开关
         */
        const val SWITCH = 2
    }

    /**
     * LEFT is the default when the attribute is absent, and switches always use RIGHT.
     */
    object IconPositionType {
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type

        /**
         * icon在左侧
         */
        const val LEFT = 0

        /**
         * icon在右侧
         */
        const val RIGHT = 1
    }
}
