/*
 * Caps this scroll view's height at the screen height minus reserved space. That space is a 180dp
 * base, the bound title view's measured height, 36dp of fixed gaps and the status bar. When a link
 * view is bound, its measured height takes the place of 23dp in the base. Bind views before the
 * measure pass; an unbound or not-yet-measured title adds 0.
 */
package com.didiglobal.privacysdk.law.internal.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CountryMaxHeightScrollView : AbsMaxHeightScrollView {
    private var titleView: View? = null
    private var linkUrlView: View? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun bindView(titleView: View) {
        this.titleView = titleView
    }

    override fun bindLinkUrlView(linkUrlView: View?) {
        this.linkUrlView = linkUrlView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            val screentHeight = UiUtils.getScreenHeight(context)
            var height = UiUtils.dip2px(context, 180f)
            if (linkUrlView != null) {
                val linkHeight = if (linkUrlView != null) linkUrlView!!.measuredHeight else UiUtils.dip2px(context, 23f)
                // At density 3, a link measuring 69px equals 23dp, so height stays 540px; any
                // taller link lowers the cap by the difference.
                height = height - UiUtils.dip2px(context, 23f) + linkHeight
            }
            // AT_MOST lets shorter content stay short while longer content scrolls inside the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                screentHeight - height - ((titleView?.measuredHeight?:0) +
                        UiUtils.dip2px(context, 10f) + UiUtils.dip2px(context, 16f)
                        + UiUtils.dip2px(context, 10f)
                        + UiUtils.getStatusBarHeight(context)),
                MeasureSpec.AT_MOST)
        } catch (e: Exception) {
            // If anything fails, the parent's original height spec is passed on unchanged.
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
