/*
 * Shows a dialog anchored to the bottom of the screen with a title, an optional message and up to
 * three buttons. Callers set text and listeners through the setters before show. onCreateView
 * reads those fields once to build the view, so setter calls made later don't change a dialog
 * already on screen. onStart then dims the background and stretches the window to the full display
 * width. Each button runs its listener, if there is one, and then dismisses, and dismiss allows
 * state loss and swallows any exception.
 */
package com.didi.unifylogin.base.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.didi.sdk.base.privatelib.R
import com.didi.sdk.view.BaseDialogFragment

class BottomSheetDialogFragment : BaseDialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var neutralText: String? = null
    private var negativeText: String? = null
    private var positiveListener: View.OnClickListener? = null
    private var neutralListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    /**
     * When true, onCreateView changes the window flags so the dialog takes no focus and keeps the
     * screen on; false by default.
     */
    private var outsideTouchable = false

    /**
     * dismissAllowingStateLoss avoids the failure a plain dismiss hits after the host has saved
     * its state; any other exception is swallowed too.
     */
    override fun dismiss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (ignored: Exception) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no Dialog there is no window to style, so no view is built.
        val dialog = dialog ?: return null
        // The title feature has to be dropped before content is added, which is why this comes
        // before the inflate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(R.drawable.transparent)
        window.setGravity(Gravity.BOTTOM)
        if (outsideTouchable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val view = inflater.inflate(com.didi.unifylogin.R.layout.login_unify_dialog_bottom_sheet, container)
        val textTitle = view.findViewById<TextView>(com.didi.unifylogin.R.id.text_title)
        // The title is always assigned, even when null, while the message view is only made
        // visible when the message is non-empty.
        textTitle.text = title
        if (!TextUtils.isEmpty(message)) {
            val textMessage = view.findViewById<TextView>(com.didi.unifylogin.R.id.text_message)
            textMessage.text = message
            textMessage.visibility = View.VISIBLE
        }
        val buttonTopBottom1 = view.findViewById<Button>(com.didi.unifylogin.R.id.button_top_bottom_1)
        val buttonTopBottom2 = view.findViewById<Button>(com.didi.unifylogin.R.id.button_top_bottom_2)
        val buttonTopBottom3 = view.findViewById<Button>(com.didi.unifylogin.R.id.button_top_bottom_3)
        // The first button always gets positiveText and is never hidden here, unlike the other
        // two, which only become visible with non-empty text.
        buttonTopBottom1.text = positiveText
        // Each button calls its listener first and then dismisses, so the listener runs while the
        // dialog is still showing; with a null listener the click only dismisses.
        buttonTopBottom1.setOnClickListener { v ->
            if (positiveListener != null) {
                positiveListener!!.onClick(v)
            }
            dismiss()
        }
        if (!TextUtils.isEmpty(neutralText)) {
            buttonTopBottom2.text = neutralText
            buttonTopBottom2.visibility = View.VISIBLE
        }
        // The listener is attached even when this button stays hidden.
        buttonTopBottom2.setOnClickListener { v ->
            if (neutralListener != null) {
                neutralListener!!.onClick(v)
            }
            dismiss()
        }
        if (!TextUtils.isEmpty(negativeText)) {
            buttonTopBottom3.text = negativeText
            buttonTopBottom3.visibility = View.VISIBLE
        }
        buttonTopBottom3.setOnClickListener { v ->
            if (negativeListener != null) {
                negativeListener!!.onClick(v)
            }
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog!!.window
        val params = window!!.attributes
        // dimAmount only takes effect with FLAG_DIM_BEHIND, so both are set; 0.4 lies between no
        // dimming at 0 and full dimming at 1.
        params.dimAmount = 0.4f
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = params
        // The width comes from the display metrics, so on a screen 1080 px wide the sheet is 1080
        // px wide, while its height wraps the content.
        val width = resources.displayMetrics.widthPixels
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Also sets the fragment's cancelable flag; call this before show, since the message is only
     * read when the view is built.
     */
    fun setContent(message: String, cancelable: Boolean) {
        this.message = message
        isCancelable = cancelable
    }

    fun setNegativeButton(text: String, onClickListener: View.OnClickListener?) {
        this.negativeText = text
        negativeListener = onClickListener
    }

    fun setNeutralButton(text: String, onClickListener: View.OnClickListener?) {
        this.neutralText = text
        neutralListener = onClickListener
    }

    fun setOutsideTouchable(touchable: Boolean) {
        outsideTouchable = touchable
    }

    fun setPositiveButton(text: String, onClickListener: View.OnClickListener?) {
        this.positiveText = text
        positiveListener = onClickListener
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * A null or empty tag is replaced with a fixed default, so every sheet shown without a tag is
     * registered in the manager under the same tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        var newTag = tag
        if (TextUtils.isEmpty(tag)) {
            newTag = "__didi_BottomSheetFragment"
        }
        super.show(manager, newTag)
    }
}
