/*
 * Builds an action panel from an inflated layout with an optional description, a list of action
 * rows, a divider and an optional cancel button. Callers fill it through the setters. setActions
 * rebuilds the rows, capped at maxItemNum, then posts adjustScrollHeight to the scroll container
 * so sizes are measured after the rows are added. adjustScrollHeight measures each section and,
 * when the total exceeds the maximum height, gives the scroll area only the space left over. The
 * cap is read while rows are built, so setMaxItemNum must be called before setActions.
 */
package com.didi.go_design.widget.actionSheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.utils.GOSystemBarUtils
import com.didi.go_design.utils.GOUtils
import com.didi.go_design.widget.text.GOTextView

/**
 * desc   : 操作面板，包含描述、操作列表和取消按钮
 */
class GOActionSheetView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : ConstraintLayout(context, attr) {
    companion object {
        // 最多显示的操作条目数默认为5
        const val DEFAULT_MAX_ITEM_NUM = 5
    }
    lateinit var gtvDescription: GOTextView
    lateinit var gtvCancel: GOTextView
    lateinit var llContentContainer: LinearLayout
    lateinit var llScrollContainer: ScrollView
    lateinit var vDivider: View

    /**
     * Only positive values from setMaxItemNum replace this. It is read when setActions builds
     * rows, so a later change does not trim rows already shown.
     */
    private var maxItemNum: Int = DEFAULT_MAX_ITEM_NUM

    init {
        LayoutInflater.from(context).inflate(R.layout.go_action_sheet, this)
        initView()
    }

    private fun initView() {
        gtvDescription = findViewById(R.id.go_action_sheet_desc)
        llContentContainer = findViewById(R.id.go_action_sheet_content)
        llScrollContainer = findViewById(R.id.go_action_sheet_scroll_content)
        gtvCancel = findViewById(R.id.go_action_sheet_cancel)
        vDivider = findViewById(R.id.go_action_sheet_divider)
    }

    /**
     * 根据description、item、divider、cancel的高度调整滚动区域高度
     * 超出最大高度时限制滚动区域的高度
     */
    private fun adjustScrollHeight() {
        // On tablets the cap is skipped and the scroll area keeps the height the layout gives it.
        if(GOUtils.isPad())return
        val descriptionHeight = measureViewHeight(gtvDescription)
        val itemsHeight = measureViewHeight(llContentContainer)
        val cancelHeight = measureViewHeight(gtvCancel)
        val dividerHeight = measureViewHeight(vDivider)
        val contentHeight = itemsHeight+descriptionHeight+dividerHeight + cancelHeight
        // 默认最大高度，优先使用屏幕高度的80%
        var maxHeight = GOResUtils.getDimensionPixelSize(
            context,
            R.dimen.go_comp_action_sheet_max_container_height
        )
        // The dimension resource is used only if reading the screen height throws; otherwise 80%
        // of the screen is the maximum. For example, a 2000px screen gives a 1600px maximum.
        try {
            maxHeight = (GOSystemBarUtils.getScreenHeight(context) * 0.8).toInt()
        } catch (e: Exception) {
        }
        val params = llScrollContainer.layoutParams
        if (contentHeight > maxHeight) {
            // The rows get what the maximum leaves over. With a 1600px maximum, a 100px
            // description, a 2px divider and a 150px cancel button, the rows get 1348px and the
            // whole sheet stays at 1600px.
            params.height = maxHeight - descriptionHeight - dividerHeight - cancelHeight
        } else {
            params.height = LayoutParams.WRAP_CONTENT
        }
        llScrollContainer.layoutParams = params
    }
    private fun limitActions(actions: List<GOActionSheetData>): List<GOActionSheetData> {
        return actions.take(maxItemNum)
    }
    /**
     * GONE views count as zero, so a hidden description, divider or cancel button frees its space
     * for the rows. Width is fixed at the view's current width and height is left unbounded to get
     * the full content height. This needs a laid-out width, which is why the call is posted.
     */
    private fun measureViewHeight(view: View): Int {
        if (view.visibility == View.GONE) {
            return 0
        }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    public fun setActions(
        actions: List<GOActionSheetData>?,
        actionListener: ((value: String, actionId:Int) -> Unit)?,
    ) {
        // A null or empty list returns before anything is cleared, so rows from an earlier call
        // stay.
        if (actions.isNullOrEmpty()) return
        llContentContainer.removeAllViews()
        llContentContainer.visibility = View.VISIBLE
        limitActions(actions).forEachIndexed() { index, action ->
            val itemView = GOActionSheetItemView(context)
            itemView.setAction(action, actionListener, index)
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
            itemView.layoutParams = params
            llContentContainer.addView(itemView)
        }
        // 因为高度变化是因为addView引起的，但是测量的时候这个变化没有体现，需要在addView之后手动调整一下尺寸
        llScrollContainer.post {
            adjustScrollHeight()
        }
    }

    public fun setOnCancelClick(onCancelClick: OnClickListener?) {
        gtvCancel.setOnClickListener(onCancelClick)
    }

    // 取消按钮
    public fun setCancelText(cancelText: String?) {
        // The divider is shown and hidden with the cancel button, so both drop out of the height
        // sum when there is no text.
        if (!cancelText.isNullOrEmpty()) {
            gtvCancel.text = cancelText
            gtvCancel.visibility = View.VISIBLE
            vDivider.visibility = View.VISIBLE
        } else {
            gtvCancel.visibility = View.GONE
            vDivider.visibility = View.GONE
        }
    }

    // 描述内容
    public fun setDescription(description: String?) {
        if (!description.isNullOrEmpty()) {
            gtvDescription.text = description
            gtvDescription.visibility = View.VISIBLE
        } else {
            gtvDescription.visibility = View.GONE
        }
    }
    public fun setMaxItemNum(maxItemNum: Int?) {
        if (maxItemNum != null && maxItemNum > 0) {
            this.maxItemNum = maxItemNum
        }
    }
}
