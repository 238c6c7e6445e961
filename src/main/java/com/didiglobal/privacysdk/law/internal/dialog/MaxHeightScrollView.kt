/*
 * Caps the scroll view's height at the screen height minus fixed space: 132.5dp, the bound title's
 * measured height, 170dp of gaps and the status bar. Any bound link view is ignored.
 */
package com.didiglobal.privacysdk.law.internal.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class MaxHeightScrollView : AbsMaxHeightScrollView {
    private var titleView: View? = null
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    public override fun bindView(titleView: View) {
        this.titleView = titleView
    }

    /**
     * Link view plays no part in this height limit.
     */
    public override fun bindLinkUrlView(linkUrlView: View?) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            val screentHeight = UiUtils.getScreenHeight(context)
            val height = UiUtils.dip2px(context, 132.5f)
            // Example at density 2, with a 2000px screen, a 50px status bar and a 100px title: 265
            // + (100+300+20+20+50) = 755, so the cap is 1245px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                screentHeight - height - ((titleView?.measuredHeight?:0) +
                        UiUtils.dip2px(context, 150f) + UiUtils.dip2px(context, 10f) + UiUtils.dip2px(
                    context,
                    10f
                ) + UiUtils.getStatusBarHeight(context)),
                MeasureSpec.AT_MOST
            )
        } catch (e: Exception) {
            // On failure, the parent's original height spec is used.
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
