/*
 * Builds rounded, coloured tag spans and appends them to a SpannableStringBuilder, one span per
 * string. It also keeps a shared static list of scroll listeners that isBusinessScrolled notifies.
 * addTag does the span work and appendTagSpans maps a padding-and-radius style onto it. Listeners
 * live until clearScrollListener empties the list, so a caller that registers must also clear.
 */
package com.didi.soda.business.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator

class CustomerCommonSpanUtils {

    companion object {
        /**
         * Shared by every caller for the process lifetime; entries are never removed one at a
         * time.
         */
        private var scrollListeners: ArrayList<OnBusinessScrolledListener>? = ArrayList()

        @JvmStatic
        fun addTag(stringBuilder: SpannableStringBuilder, list: List<String>?, tagBg: Int, txtColor: Int, textSize: Int, paddingLeft: Int, paddingRight: Int, marginLeft: Int, marginRight: Int, topLeftRadius: Int, topRightRadius: Int, bottomLeftRadius: Int, bottomRightRadius: Int, font: IToolsService.FontType, height: Float) {
            // A null list appends nothing; an empty list also appends nothing, because the loop
            // never runs.
            list ?: let {
                return
            }
            for (index in list.indices) {
                // A new span is built for each string, and the typeface is looked up again each
                // time through the service locator.
                val span = CustomerRadiusBackgroundColorSpan.Builder()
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
                // The span covers the whole string, so an empty string gets a zero-length span and
                // shows no tag.
                spanString.setSpan(span, 0, list[index].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }
        }

        /**
         * Appends each tip as a tag of bgColor with rounded corners (cornerRadius), its text in
         * textColor and textSize, padded by hPadding and vPadding and spaced marginAmongElement
         * from the next.
         */
        @JvmStatic
        fun appendTagSpans(stringBuilder: SpannableStringBuilder, tips: List<String>?, bgColor: Int, textColor: Int, textSize: Int,
                           hPadding: Int, vPadding: Int, hMargin: Int, vMargin: Int, marginAmongElement: Int, elementGap: Int,
                           iconWidth: Int, iconHeight: Int, font: IToolsService.FontType, cornerRadius: Float) {
            // Truncates rather than rounds, so a radius of 4.7f becomes 4 on all four corners.
            val radius = cornerRadius.toInt()
            // Height is the text size plus vertical padding on both sides: textSize 12 and
            // vPadding 3 give 18f. hMargin is the left margin and marginAmongElement the right
            // margin.
            addTag(stringBuilder, tips, bgColor, textColor, textSize, hPadding, hPadding, hMargin, marginAmongElement,
                    radius, radius, radius, radius, font, textSize + 2f * vPadding)
        }

        @JvmStatic
        fun isBusinessScrolled() {
            // Each listener is called in registration order. An exception from one is printed and
            // the rest are still called.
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
            // There is no duplicate check, so a listener added twice is notified twice per call.
            it.add(listener)
        }
    }

    @JvmStatic
    fun clearScrollListener() {
        scrollListeners?.let { it.clear() }
    }

    /**
     * True only for the exact strings "5", "6" or "8"; a null id returns false.
     */
    @JvmStatic
    fun isDySearchAndCategory(cateId: String?): Boolean {
        return TextUtils.equals(cateId, "5")
                || TextUtils.equals(cateId, "6")
                || TextUtils.equals(cateId, "8")
    }
}

    interface OnBusinessScrolledListener {
        fun onScrolled()
    }
}
