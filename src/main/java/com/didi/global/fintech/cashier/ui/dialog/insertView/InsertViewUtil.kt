/*
 * Builds dialog content in code and returns it in a vertical LinearLayout sized to the screen
 * width for the caller to insert. One builder lists fee rows from help info, with the actual fee
 * and, when present, a struck-through original fee. The other builds a two-column table with a
 * header row, then one row per minimum-amount rule, showing channel name and display text with a
 * thin white separator after each. A null input gives an empty padded container from the first
 * builder and a header-only table from the second.
 */
package com.didi.global.fintech.cashier.ui.dialog.insertView

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.global.fintech.cashier.model.net.response.PriceInfo
import com.didi.global.fintech.cashier.model.net.response.ShowInfo
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.string
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt

object InsertViewUtil {

    fun getHelpIconDialogInsertView(context: Context, helpInfo: PriceInfo.AdditionalInfo.HelpInfo?): LinearLayout {
        val insertLl = LinearLayout(context)
        insertLl.orientation = LinearLayout.VERTICAL
        // The width is the screen width in pixels rather than MATCH_PARENT, so it does not depend
        // on the parent the caller adds it to.
        val lp = LinearLayout.LayoutParams(UiUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        insertLl.layoutParams = lp
        insertLl.setPadding(
            UIUtil.dp2px(30f),
            UIUtil.dp2px(16f),
            UIUtil.dp2px(30f),
            0
        )

        insertLl.removeAllViews()

        // Rows are inflated against insertLl without attaching, so their XML layout params resolve
        // as LinearLayout params. They are then added one by one below. A null helpInfo or
        // messageList adds nothing.
        helpInfo?.messageList?.forEachIndexed { index, it ->
            val rmLayout = LayoutInflater.from(context).inflate(
                R.layout.view_item_installment_help_dialog,
                insertLl,
                false
            )
            rmLayout?.findViewById<TextView>(R.id.item_title)?.text = it?.key
            rmLayout?.findViewById<TextView>(R.id.item_subTitle)?.text = it?.actualCardServiceFee?.display
            rmLayout?.findViewById<TextView>(R.id.item_subTitle2)?.let { tv ->
                tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // A null or empty original fee hides this line.
                tv.visibility = if (it?.originalCardServiceFee?.display.isNullOrEmpty()) View.GONE else View.VISIBLE
                tv.text = it?.originalCardServiceFee?.display
            }

            // The first row relies on the container's 16dp top padding. Later rows get 10dp on
            // top, and this call also sets their other three sides to 0.
            if (index != 0) {
                rmLayout?.setPadding(0, UIUtil.dp2px(10f), 0, 0);
            }

            rmLayout?.let {
                insertLl.addView(it)
            }
        }
        return insertLl
    }

    fun insertLimitRuleView(context: Context, list: List<ShowInfo.MinAmountLimitRule.ContentItemVo>?): LinearLayout {

        val dp_10 = dp2pxInt(10f)
        val dp_20 = dp2pxInt(20f)
        val dp_30 = dp2pxInt(30f)

        // A zero width with weights splits each row's inner width 65:35. For example, 400px gives
        // 260px to the left column and 140px to the right one.
        val lp1 = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.65f)
        val lp2 = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.35f)

        val insertRootLl = LinearLayout(context)
        insertRootLl.orientation = LinearLayout.VERTICAL
        val rootLp = LinearLayout.LayoutParams(UiUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        insertRootLl.layoutParams = rootLp
        insertRootLl.setPadding(dp_30, dp_20, dp_30, 0)

        insertRootLl.removeAllViews()

        val rmLayout = LayoutInflater.from(context).inflate(
            R.layout.layout_limit_rule,
            insertRootLl,
            false
        )

        // Rows are added to this table before the inflated layout is attached to the container at
        // the end.
        val tableLayout = rmLayout.findViewById<TableLayout>(R.id.tableLayout)

        val tableRow = TableRow(context)
        tableRow.setPadding(dp_20, dp_10, dp_20, dp_10)
        // The header uses its own background drawable and string resources for the two column
        // titles, in grey text.
        tableRow.setBackgroundResource(R.drawable.shape_limit_rule_header)

        val leftTv = TextView(context)
        leftTv.setTextColor(ContextCompat.getColor(context, R.color.oc_color_919599))
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        leftTv.text = context.string(R.string.FoodD_Recharge_KONJ_cOYe)
        leftTv.layoutParams = lp1
        tableRow.addView(leftTv)

        val rightTv = TextView(context)
        rightTv.setTextColor(ContextCompat.getColor(context, R.color.oc_color_919599))
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        rightTv.text = context.string(R.string.FoodD_Recharge_KHug_QnDr)
        rightTv.layoutParams = lp2
        tableRow.addView(rightTv)
        tableLayout.addView(tableRow)

        // Each rule adds a data row with channelName on the left and display on the right, then a
        // 1dp white view as a separator, so N rules add 2N children after the header.
        list?.forEach {
            val tableRow = TableRow(context)
            tableRow.setPadding(dp_20, dp2pxInt(14f), dp_20, dp2pxInt(14f))

            val leftTv = TextView(context)
            leftTv.setTextColor(ContextCompat.getColor(context, R.color.black))
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            leftTv.text = it.channelName
            leftTv.layoutParams = lp1
            tableRow.addView(leftTv)

            val rightTv = TextView(context)
            rightTv.setTextColor(ContextCompat.getColor(context, R.color.black))
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            rightTv.text = it.display
            rightTv.layoutParams = lp2
            tableRow.addView(rightTv)

            tableLayout.addView(tableRow)

            val space = View(context)
            val spaceLp =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2pxInt(1f))
            space.layoutParams = spaceLp
            space.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            tableLayout.addView(space)
        }

        // The inflated layout, already holding the finished table, becomes the container's only
        // child.
        insertRootLl.addView(rmLayout)

        return insertRootLl
    }
}
