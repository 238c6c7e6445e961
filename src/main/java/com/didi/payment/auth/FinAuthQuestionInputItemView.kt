/*
 * Builds the free-text survey item (type 2) with an input field, a hint and a character counter.
 * Each text change updates the hint's visibility and the counter, writes the text into the
 * option's content and pushes the option to mCheck.
 */
package com.didi.payment.auth

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.payment.auth.net.model.RevokeQuestionOptionData

class FinAuthQuestionInputItemView(
    parent: ViewGroup
) : BaseFinAuthQuestionItemView(parent, 2) {
    val mInput: EditText? = mRootView.findViewById<EditText>(R.id.drawer_feedback_input)
    val mHint: TextView? = mRootView.findViewById<TextView>(R.id.input_hint_tv)
    val mCount: TextView? = mRootView.findViewById<TextView>(R.id.input_count_tip)

    init {
        mRootView?.context?.let { context ->
            val pencilDrawable =
                ContextCompat.getDrawable(context, R.drawable.icon_auth_question_reason_input)
            // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing for a drawable that has no bounds.
            pencilDrawable?.setBounds(0, 0, 40, 40)
            mHint?.setCompoundDrawables(pencilDrawable, null, null, null)
        }
    }

    override fun update(data: RevokeQuestionOptionData) {
        super.update(data)
        mInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                mHint?.visibility = if (editable == null || editable.isEmpty()) View.VISIBLE
                else View.GONE

                if (editable == null || editable.isEmpty()) {
                    mCount?.text = "0/140"
                } else {
                    mCount?.text = "${editable.length}/140"
                }

                // Example: 141 characters show "141/140" in red, while 140 characters keep the
                // default color.
                if ((editable?.length ?: 0) > 140) {
                    mCount?.setTextColor(Color.RED)
                } else {
                    mCount?.setTextColor(Color.parseColor("#C2C7CC"))
                }

                // The fragment reads content to decide whether this option counts, so a checked
                // option with empty content stays out of its selection.
                data.content = editable.toString()
                mCheck?.value = data
            }
        })
    }

    override fun layout(): Int = R.layout.item_fin_auth_question_edit
}
