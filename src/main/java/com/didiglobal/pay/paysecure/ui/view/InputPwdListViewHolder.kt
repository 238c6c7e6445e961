/*
 * Renders one cell of the password input list from a status character. The cell shows as blank, as
 * an error mark or as a normal digit dot, by changing its background and dot image.
 */
package com.didiglobal.pay.paysecure.ui.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didiglobal.pay.paysecure.R

class InputPwdListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mRootView: View = itemView
    private val mPointImage: ImageView = itemView.findViewById(R.id.iv_point_input_pwd)

    /**
     * A space means no digit yet and hides the dot. A '-' shows the error background and icon. Any
     * other character, such as '3', shows the normal dot, and the character itself is never
     * displayed.
     */
    fun setStatus(ch: Char) {
        when (ch) {
            ' ' -> {            // 无数据
                mRootView.setBackgroundResource(R.drawable.bg_item_input_pwd_nor)
                mPointImage.visibility = View.GONE
            }
            '-' -> {    // 数字错误
                mRootView.setBackgroundResource(R.drawable.bg_item_input_pwd_err)
                mPointImage.visibility = View.VISIBLE
                mPointImage.setImageResource(R.drawable.ic_input_pwd_err)
            }
            else -> {   // 数字正常
                mRootView.setBackgroundResource(R.drawable.bg_item_input_pwd_nor)
                mPointImage.visibility = View.VISIBLE
                mPointImage.setImageResource(R.drawable.ic_input_pwd_nor)
            }
        }
    }
}
