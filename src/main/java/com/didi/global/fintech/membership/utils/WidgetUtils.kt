/*
 * Splits a string into one-character strings and builds a GradientDrawable from a fill colour, a
 * stroke and a corner radius.
 */
package com.didi.global.fintech.membership.utils

import android.graphics.drawable.GradientDrawable

object WidgetUtils {

    @JvmStatic
    fun subStringToList(str: String): List<String> {
        val strList: ArrayList<String> = ArrayList()
        if (str.isNotEmpty()) {
            val len: Int = str.length
            if (len <= 1) {
                strList.add(str)
            } else {
                // Each UTF-16 char becomes its own string, so "ab" gives ["a", "b"]; an empty
                // input returns an empty list.
                for (i in 0 until len) {
                    strList.add(str.substring(i, i + 1))
                }
            }
        }
        return strList
    }

    fun getDrawable(solidColor: Int, strokeColor: Int, strokeWidth: Int, radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            setColor(solidColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = radius
        }
    }
}
