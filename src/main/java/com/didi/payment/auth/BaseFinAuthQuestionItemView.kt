/*
 * Builds one row of a question option list, choosing a check-box or text-input subclass through
 * the companion factory. Construction inflates the subclass layout and looks up the container,
 * text and check-box views, so every subclass layout must contain those ids. Check changes write
 * into the option data and, once setOptionDataLD has supplied a LiveData, post that data to it.
 */
package com.didi.payment.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.didi.payment.auth.net.model.RevokeQuestionOptionData

abstract class BaseFinAuthQuestionItemView(parent: ViewGroup, private val type: Int) {

    companion object {
        const val TYPE_CHECK_BOX = 1
        const val TYPE_EDIT_TEXT = 2

        /**
         * Returns null for any type other than the two constants, so callers must handle a missing
         * row.
         */
        fun instance(parent: ViewGroup, type: Int): BaseFinAuthQuestionItemView? {
            return when (type) {
                TYPE_CHECK_BOX -> FinAuthQuestionOptionItemView(parent)
                TYPE_EDIT_TEXT -> FinAuthQuestionInputItemView(parent)
                else -> null
            }
        }
    }

    /**
     * layout() runs during base-class construction, before subclass fields are initialized, so
     * overrides must not depend on their own state; the view is inflated against parent but not
     * attached to it.
     */
    val mRootView: View = LayoutInflater.from(parent.context).inflate(layout(), parent, false)

    val mItem: View = mRootView.findViewById(R.id.ll_item_container)

    val mContent: TextView = mRootView.findViewById(R.id.tv_item_content)

    val mCheckBox: CheckBox = mRootView.findViewById(R.id.tv_item_checkbox)

    internal var mCheck: MutableLiveData<RevokeQuestionOptionData>? = null

    internal val rootView: View
        get() = mRootView

    abstract fun layout(): Int

    internal open fun update(data: RevokeQuestionOptionData) {
        mContent.text = data.info
        // Tapping the whole row toggles the check box
        mItem.setOnClickListener {
            mCheckBox.isChecked = !mCheckBox.isChecked
        }
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            data.checked = isChecked
            // The same mutated object is posted each time, so observers read its current checked
            // flag; with no LiveData set, only the data object changes.
            mCheck?.value = data
        }
    }

    internal fun setOptionDataLD(optionDataLD: MutableLiveData<RevokeQuestionOptionData>) {
        this.mCheck = optionDataLD
    }
}
