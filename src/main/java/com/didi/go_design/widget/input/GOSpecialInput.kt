/*
 * Single-line input layout that lets callers place any view before or after the text field.
 * initConfig limits the inherited editTextView to one line, cut off with an ellipsis at the end.
 * setPrepend and setAppend each replace the content of the inherited prependContainer or
 * appendContainer, and hide that container when given null.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

/**
 * 可插入前置、后缀布局的单行输入框
 */
class GOSpecialInput: com.didi.go_design.widget.input.GOInputLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getType(): Int = 2

    override fun initConfig() {
        editTextView?.maxLines = 1
        editTextView?.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * 插入输入框后的后缀布局
     */
    fun setAppend(view: View?){
            // Clearing first makes each call replace the suffix rather than add to it, so null
            // leaves the container empty and GONE.
            appendContainer?.removeAllViews()
            if (view == null) {
                var hide: () -> Unit = {  appendContainer?.visibility = View.GONE}
                hide()
            } else {
                appendContainer?.addView(view)
                // Copies this layout's own visibility, so a hidden input keeps its suffix hidden.
                appendContainer?.visibility = visibility
            }
    }

    /**
     * 插入输入框前的前置布局
     */
    fun setPrepend(view:View?){
          prependContainer?.removeAllViews()
          if (view == null) {
              var hide: () -> Unit = { prependContainer?.visibility = View.GONE }
              hide()
          }else{
              prependContainer?.addView(view)
              prependContainer?.visibility = visibility
          }
    }
}
