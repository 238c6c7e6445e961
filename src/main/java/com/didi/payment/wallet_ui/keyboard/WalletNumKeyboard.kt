/*
 * Builds a number pad: a 4 x 3 key grid on three quarters of the width and the OK key on the last
 * quarter. Each key click goes to press, which edits the attached EditText's Editable at the
 * selection. A watcher on that field recolours the OK key after every change, and attachEditText
 * moves the watcher when the target changes. show and hide place the pad in the bound window and
 * move transitionView up and back down.
 */
package com.didi.payment.wallet_ui.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.keyboard.config.IWalletNumKeyboardConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Number pad for amounts: keys 1-9, ".", "0" and delete on the left, the OK key on the right.
 * Keys edit the attached EditText at its cursor (a second "." is ignored); the OK key takes the
 * config's empty colours while that text is empty and then does nothing. With a window, show()
 * puts the pad at the window's bottom and lifts transitionView by its height.
 */
open class WalletNumKeyboard @JvmOverloads constructor(
    context: Context,
    private val transitionView: View? = null,
    private val bindWindow: Window? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DELETE = "⌫"

        /**
         * Resolved once for all keyboards; each instance copies it at construction.
         */
        var globalConfig: IWalletNumKeyboardConfig =
            DRouter.build(IWalletNumKeyboardConfig::class.java).service ?: object : IWalletNumKeyboardConfig {}
    }

    private val config: IWalletNumKeyboardConfig = globalConfig

    /**
     * These are the non-empty OK colours, which the setters can override. The empty-state colours
     * always come from config.
     */
    @ColorInt
    private var okTextBg = config.getOkTextBg()

    @ColorInt
    private var okBtnTextColor = config.getOkBtnTextColor()

    private val okKey = WalletText(context)
    private var editText: EditText? = null
    private var onOkClickListener: OnClickListener? = null

    /**
     * Kept in a field so that attachEditText can remove this same instance from the previous
     * field.
     */
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = updateOkKey()
    }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.parseColor("#F1F2F4"))
        val keys = LinearLayout(context).apply { orientation = VERTICAL }
        listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf(".", "0", DELETE))
            .forEach { row ->
                val line = LinearLayout(context)
                // Every key gets an equal weight of 1 and a fixed height, so each row splits the
                // grid width into thirds.
                row.forEach { key -> line.addView(createKey(key), LayoutParams(0, 54f.dp2pxInt(), 1f)) }
                keys.addView(line)
            }
        // A weight of 3 here against 1 for the OK key gives the grid three quarters of the width.
        addView(keys, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f))
        okKey.text = context.getString(android.R.string.ok)
        okKey.gravity = Gravity.CENTER
        okKey.setBold()
        okKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getOkTextSize())
        // Clicks are swallowed while the field is empty, to match the empty colours.
        okKey.setOnClickListener { if (!isInputEmpty()) onOkClickListener?.onClick(it) }
        addView(okKey, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        updateOkKey()
    }

    private fun createKey(key: String) = WalletText(context).apply {
        text = key
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        setTextColor(Color.BLACK)
        background = ColorDrawable(Color.WHITE)
        setOnClickListener { press(key) }
    }

    /**
     * Types into editText from now on; null detaches.
     */
    fun attachEditText(editText: EditText?) {
        // The watcher is removed from the old field first, so edits there no longer recolour the
        // OK key.
        this.editText?.removeTextChangedListener(watcher)
        this.editText = editText
        editText?.addTextChangedListener(watcher)
        updateOkKey()
    }

    fun setOnOkClickListener(listener: OnClickListener?) {
        onOkClickListener = listener
    }

    fun press(key: String) {
        val edit = editText ?: return
        val text = edit.text ?: return
        // A negative selection means there is no cursor, so the key acts at the end of the text.
        val a = edit.selectionStart.takeIf { it >= 0 } ?: text.length
        val b = edit.selectionEnd.takeIf { it >= 0 } ?: text.length
        val start = minOf(a, b)
        val end = maxOf(a, b)
        when {
            // A selection is deleted as a whole. Otherwise one character before the cursor is
            // deleted, and nothing happens at position 0.
            key == DELETE -> when {
                start != end -> text.delete(start, end)
                start > 0 -> text.delete(start - 1, start)
            }
            // Any "." already in the text blocks a new one, even when the selection covers that
            // dot. For example, "12.5" stays "12.5".
            key == "." && text.contains('.') -> return
            else -> text.replace(start, end, key)
        }
    }

    fun setOkTextBg(@ColorInt color: Int) {
        okTextBg = color
        updateOkKey()
    }

    fun setOkBtnTextColor(@ColorInt color: Int) {
        okBtnTextColor = color
        updateOkKey()
    }

    /**
     * Without a bound window this does nothing. The pad is added to the decor view only on the
     * first call, because after that it has a parent.
     */
    fun show() {
        val window = bindWindow ?: return
        if (parent == null) {
            (window.decorView as? ViewGroup)?.addView(
                this,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            )
        }
        visibility = View.VISIBLE
        // The post runs after layout, so the height is known; the negative translation lifts
        // transitionView by exactly the pad's height.
        post { transitionView?.translationY = -height.toFloat() }
    }

    /**
     * The pad stays attached to the window, so the next show only makes it visible again.
     */
    fun hide() {
        visibility = View.GONE
        transitionView?.translationY = 0f
    }

    private fun isInputEmpty() = editText?.text.isNullOrEmpty()

    private fun updateOkKey() {
        val empty = isInputEmpty()
        okKey.setTextColor(if (empty) config.getOkTextColorEmpty() else okBtnTextColor)
        okKey.background = ColorDrawable(if (empty) config.getOkTextBgEmpty() else okTextBg)
    }
}
