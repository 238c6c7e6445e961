/*
 * Binds a block widget's props to a countdown text view whose end text is sized to fit before the
 * countdown starts. shouldShow and hasEndTime gate on a non-empty end-time string. bindProps
 * parses the props, shows the full finished text at the maximum size, then waits for layout. The
 * one-shot listener in waitForLayout checks for ellipsis, shrinks to the minimum size if needed,
 * and passes the laid-out width to updateCountDownLayout. That method caps the view width, starts
 * the countdown and marks the yoga node dirty. initView must run before bindProps, because
 * mCountDownTv is lateinit.
 */
package com.didi.soda.customer.blocks.widget.binder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.blocks.style.BaseBinder
import com.didi.soda.blocks.widget.WidgetNameMeta
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.seckill.CustomerCountDownView
import logging.AppLogger
import kotlin.math.min

@WidgetNameMeta(
    widgetName = "SodaCountDownView"
)
class SodaCountDownBinder(context: Context) : BaseBinder<View>(context) {
    private lateinit var mCountDownTv: CustomerCountDownView

    companion object {
        const val TAG = "SodaCountDownBinder"
    }

    override fun bindProps(props: HashMap<String, Any?>?) {
        if (!hasEndTime(props)) {
            return
        }

        val endTimeStr = props?.get("countDownEndTime") as? String ?: return
        // A non-numeric string becomes 0 rather than returning, so the view is then hidden by the
        // else branch below.
        val endTime = endTimeStr.toLongOrNull() ?: 0L
        val prefix = props.get("content") as? String ?: ""
        val cateId = props.get("cateId") as? String ?: ""
        val valueKey = props.get("valueKey") as? String ?: return

        // Takes the scope alias up to the first "@", so "home@123" gives "home"; with no
        // ScopeContext the prefix is empty.
        val aliasPrefix = blockScope?.getObject("scope_context").let {
            val scopeContext = it as? ScopeContext
            scopeContext?.alias()
        }?.split("@")?.takeIf { it.isNotEmpty() }?.get(0) ?: ""
        // For example alias "home", cateId "5" and valueKey "price" give "home-5-price".
        val countdownId = "$aliasPrefix-$cateId-$valueKey"
        AppLogger.info(TAG, "countdownId=$countdownId")

        // A missing size key yields 0, so the text would be set to size 0 in the steps below.
        val autoSizeMaxTextSize: Int = props.get("autoSizeMaxTextSize")?.let { convert2Num(it).toInt() } ?: 0
        val autoSizeMinTextSize: Int = props.get("autoSizeMinTextSize")?.let { convert2Num(it).toInt() } ?: 0

        if (endTime > 0) {
            val endText = CustomerCountDownView.formatter.getTimeFinishFormat(2)
            // 先以最大字号展示完整的结束文案，布局完成后再测量
            val fullEndText = if (prefix.isNotEmpty()) {
                "$prefix $endText"
            } else {
                endText
            }
            // The finished text is the longest string shown, so measuring it at the largest size
            // tests the worst case for fitting.
            mCountDownTv.text = fullEndText
            // Unit code 0 is TypedValue.COMPLEX_UNIT_PX, the same unit used when shrinking to the
            // minimum size.
            mCountDownTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSizeMaxTextSize.toFloat())
            waitForLayout(autoSizeMinTextSize) { isEllipsized, textWidth ->
                updateCountDownLayout(fullEndText, prefix, countdownId, endTime, isEllipsized, textWidth)
            }
        } else {
            // Reached when the end time is non-numeric, zero or negative.
            mCountDownTv.visibility = View.GONE
        }
    }

    override fun createView(context: Context): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.customer_layout_soda_count_down, null)
    }

    override fun initView() {
        super.initView()
        mCountDownTv = getView().findViewById(R.id.customer_tv_count_down)
    }

    override fun shouldShow(props: HashMap<String, Any?>?): Boolean {
        return hasEndTime(props)
    }

    fun hasEndTime(props: HashMap<String, Any?>?): Boolean {
        val endTime = props?.get("countDownEndTime") as? String
        // Null, a non-String value or an empty string all give false.
        return endTime?.length ?: 0 > 0
    }

    /**
     * 等待文本布局完成
     * 布局完成后判断文本是否被省略，如果被省略则将字号设置为minTextSize，
     * 然后把是否省略和布局后的控件宽度回调出去
     * @param minTextSize 文本最小字体大小
     * @param layoutCallback 当文本已经布局时的回调
     */
    fun waitForLayout(minTextSize: Int, layoutCallback: (isEllipsized: Boolean, textWidth: Int) -> Unit) {
        // 添加全局布局变化监听器
        mCountDownTv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除监听器，以避免多次触发
                mCountDownTv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val isEllipsized = hasEllipsis(mCountDownTv)
                // The width is read before any shrink, so it reflects the layout at the maximum
                // text size.
                val textWidth = mCountDownTv.width
                if (isEllipsized) {
                    mCountDownTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize.toFloat())
                }
                layoutCallback.invoke(isEllipsized, textWidth)
            }
        })
    }

    /**
     * 更新CountDownView的布局信息
     * @param fullText 包含前缀和格式化文本的字符串
     * @param prefix 文本前缀
     * @param countdownId 倒计时ID
     * @param endTime 倒计时结束时间
     * @param isEllipsized 文本是否被省略
     * @param textWidth 布局后的控件宽度
     */
    private fun updateCountDownLayout(fullText: String, prefix: String, countdownId: String, endTime: Long, isEllipsized: Boolean, textWidth: Int) {
        val layoutParams = mCountDownTv.getLayoutParams()
        // If the text was ellipsized, the paint already holds the minimum size, so this measures
        // the text as it will be drawn.
        val countDownWidth: Int = mCountDownTv.getPaint()?.measureText(fullText)?.toInt() ?: 0
        // For example, text measuring 140 px in a 200 px view gives a width of 140; text measuring
        // 230 px gives 200.
        layoutParams.width = min(countDownWidth, textWidth)
        mCountDownTv.setLayoutParams(layoutParams)
        // 开始倒计时
        mCountDownTv.start(prefix, countdownId, endTime, 2)
        mCountDownTv.visibility = View.VISIBLE
        // Marking the yoga node dirty makes refreshLayout recompute the block with the new width
        // and visibility.
        yogaNode.dirty()
        refreshLayout()
    }

    /**
     * 检查TextView是否被省略
     * @param textView 要检查的TextView
     * @return 如果文本被省略，则返回true，否则返回false
     */
    private fun hasEllipsis(textView: TextView): Boolean {
        // Before the first layout there is no Layout object, so the text counts as not ellipsized.
        val layout = textView.layout ?: return false
        for (i in 0 until layout.lineCount) {
            if (layout.getEllipsisCount(i) > 0) {
                return true
            }
        }
        return false
    }
}
