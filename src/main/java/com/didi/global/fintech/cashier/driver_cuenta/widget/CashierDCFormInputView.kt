/*
 * Wraps a titled text input with an inline error line and a clear button, all inflated from one
 * layout. The constructor binds the four child views, then fills title, hint and error from XML
 * attributes, then attaches listeners to the inner edit field. Focus and text changes both feed
 * one visibility rule for the clear button. They are then forwarded to at most one outside focus
 * listener and one outside watcher, which the public setters replace or set to null.
 */
package com.didi.global.fintech.cashier.driver_cuenta.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.payment.wallet_ui.edit.WalletEdit
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 表单输入组件 - 统一的输入框 + 标题 + 错误提示样式
 */
class CashierDCFormInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvTitle: WalletText
    private val etInput: WalletEdit
    private val tvError: WalletText
    private val ivClear: ImageView
    /**
     * Single outside listener. The inner field's own focus listener stays installed and calls this
     * one after updating internal state.
     */
    private var focusChangeListener: OnFocusChangeListener? = null
    /**
     * Only afterTextChanged is forwarded to this watcher; its beforeTextChanged and onTextChanged
     * are never called from here.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Mirrors the inner field's focus as last reported to its focus listener, and is read by the
     * clear-button rule.
     */
    private var hasFocus = false

    interface OnFocusChangeListener {
        fun onFocusChange(view: CashierDCFormInputView, hasFocus: Boolean)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cashier_dc_form_input, this, true)

        // Views are bound before initAttrs and initListener because both write to them or listen
        // on them, and these vals must be set before any use.
        tvTitle = findViewById(R.id.tv_title)
        etInput = findViewById(R.id.et_input)
        tvError = findViewById(R.id.tv_error)
        ivClear = findViewById(R.id.iv_clear)

        // 初始化属性
        initAttrs(attrs)
        // 初始化焦点监听、文本监听和清除按钮
        initListener()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without XML attributes, as when built from code, nothing is read and the views keep
        // their layout defaults.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.CashierDCFormInputView,
                0,
                0
            )

            // 读取标题
            val title = typedArray.getString(
                R.styleable.CashierDCFormInputView_cashier_dc_formTitle
            )
            // 读取 Hint
            val hint = typedArray.getString(
                R.styleable.CashierDCFormInputView_cashier_dc_formHint
            )
            // 读取错误提示
            val error = typedArray.getString(
                R.styleable.CashierDCFormInputView_cashier_dc_formError
            )

            if (title != null) {
                tvTitle.text = title
            }

            if (hint != null) {
                etInput.hint = hint
            }

            // Routed through setError, so an empty string from XML also keeps the error line
            // hidden.
            if (error != null) {
                setError(error)
            }

            typedArray.recycle()
        }
    }

    private fun initListener() {
        // 监听焦点变化
        etInput.setOnFocusChangeListener { _, focused ->
            hasFocus = focused
            // Visibility is recomputed before the outside listener runs, so that listener sees the
            // button already in its new state.
            updateClearButtonVisibility()
            focusChangeListener?.onFocusChange(this, focused)
        }

        // 监听文本变化
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This also runs for setText and for the clear button, so changes made in code
                // update the button and reach the outside watcher too.
                updateClearButtonVisibility()
                textWatcher?.afterTextChanged(s)
            }
        })

        // 清除按钮点击
        ivClear.setOnClickListener {
            // Clearing triggers afterTextChanged, which hides this button because the text is now
            // empty.
            etInput.text?.clear()
        }
    }

    /**
     * 更新清除按钮显示状态
     * 只有焦点在输入框且有内容时显示
     */
    private fun updateClearButtonVisibility() {
        val hasText = !etInput.text.isNullOrEmpty()
        // Example: focused with "ab" shows the button, while focused and empty, or unfocused with
        // text, hides it. GONE also frees its layout space.
        ivClear.visibility = if (hasFocus && hasText) View.VISIBLE else View.GONE
    }

    /**
     * 设置标题文本
     */
    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * 设置 Hint 提示文本
     */
    fun setHint(hint: String) {
        etInput.hint = hint
    }

    /**
     * 设置错误提示文本
     * 如果 error 为空或 null，则会隐藏错误提示
     */
    fun setError(error: String?) {
        if (error.isNullOrEmpty()) {
            tvError.visibility = View.GONE
        } else {
            tvError.text = error
            tvError.visibility = View.VISIBLE
        }
    }

    /**
     * 清除错误提示（隐藏错误区域）
     */
    fun clearError() {
        // Only hides the line; the previous error text stays in the view until setError replaces
        // it.
        tvError.visibility = View.GONE
    }

    /**
     * 获取输入框文本
     */
    fun getText(): String {
        // Leading and trailing whitespace is dropped, so "  ab " returns "ab" and a blank field
        // returns an empty string.
        return etInput.text?.toString()?.trim() ?: ""
    }

    /**
     * 设置输入框文本
     */
    fun setText(text: String) {
        etInput.setText(text)
    }

    /**
     * 设置 InputFilter 过滤器
     */
    fun setInputFilters(filters: Array<InputFilter>) {
        // Replaces every existing filter on the field, including any set in the layout.
        etInput.filters = filters
    }

    /**
     * 清除所有 InputFilter 过滤器
     */
    fun clearInputFilters() {
        etInput.filters = emptyArray()
    }

    /**
     * 获取内部 EditText
     */
    fun getEditText(): WalletEdit = etInput

    /**
     * 设置焦点变化监听器
     */
    fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        this.focusChangeListener = listener
    }

    /**
     * 设置 TextWatcher（替换之前设置的）
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        // Only the forwarding target changes; the inner field's own listeners are untouched.
        this.textWatcher = watcher
    }

    /**
     * 移除 TextWatcher
     */
    fun removeTextChangedListener() {
        this.textWatcher = null
    }
}
