/*
 * Builds and appends rounded tag spans the same way as CustomerCommonSpanUtils, but uses
 * CustomerRadiusBackgroundColorSpanNew for each tag. It also keeps its own static scroll-listener
 * list, separate from the other utility's list. Listeners added here are called only through this
 * class's isBusinessScrolled and are removed only by its clearScrollListener.
 */
package com.didi.soda.business.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator

class CustomerCommonSpanUtilsNew {

    companion object {
        private var scrollListeners: ArrayList<OnBusinessScrolledListener>? = ArrayList()

        @JvmStatic
        fun addTag(
            stringBuilder: SpannableStringBuilder,
            list: List<String>?,
            tagBg: Int,
            txtColor: Int,
            textSize: Int,
            paddingLeft: Int,
            paddingRight: Int,
            marginLeft: Int,
            marginRight: Int,
            topLeftRadius: Int,
            topRightRadius: Int,
            bottomLeftRadius: Int,
            bottomRightRadius: Int,
            font: IToolsService.FontType,
            height: Float
        ) {
            // A null list returns at once without touching the builder.
            list ?: let {
                return
            }
            for (index in list.indices) {
                // Each string gets its own span with identical styling. The typeface is fetched
                // from the tools service on every pass through the loop.
                val span = CustomerRadiusBackgroundColorSpanNew.Builder()
                    .bgColor(tagBg)
                    .textColor(txtColor)
                    .paddingLeft(paddingLeft)
                    .paddingRight(paddingRight)
                    .marginLeft(marginLeft)
                    .marginRight(marginRight)
                    .topLeftRadius(topLeftRadius)
                    .topRightRadius(topRightRadius)
                    .bottomLeftRadius(bottomLeftRadius)
                    .bottomRightRadius(bottomRightRadius)
                    .textSize(textSize.toFloat())
                    .font(ServiceLocator.getService(IToolsService::class.java).getTypeface(font))
                    .height(height)
                    .build()
                val spanString = SpannableString(list[index])
                // The span runs from 0 to the string's length, so it covers the whole tag;
                // SPAN_INCLUSIVE_EXCLUSIVE leaves text appended afterwards outside it.
                spanString.setSpan(span, 0, list[index].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }
        }

        @JvmStatic
        fun isBusinessScrolled() {
            // Exceptions are caught per listener, so one failing listener does not stop the
            // others.
            scrollListeners?.forEach {
                try {
                    it.onScrolled()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    fun addOnBusinessScrolledListener(listener: OnBusinessScrolledListener) {
        scrollListeners?.let {
            // Listeners are appended without deduplication and stay until clearScrollListener
            // runs.
            it.add(listener)
        }
    }

    @JvmStatic
    fun clearScrollListener() {
        scrollListeners?.let { it.clear() }
    }

    @JvmStatic
    fun isDySearchAndCategory(cateId: String?): Boolean {
        // TextUtils.equals treats null as unequal to these literals, so a null id yields false.
        return TextUtils.equals(cateId, "5")
                || TextUtils.equals(cateId, "6")
                || TextUtils.equals(cateId, "8")
    }
}

    interface OnBusinessScrolledListener {
        fun onScrolled()
    }
}
