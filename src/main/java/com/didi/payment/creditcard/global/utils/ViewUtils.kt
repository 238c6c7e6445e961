/*
 * Static helpers for card screens. They pad a root view for system bars when drawing edge to edge,
 * and they give a text field a fixed accessibility description.
 */
package com.didi.payment.creditcard.global.utils

import android.view.View
import android.widget.EditText
import androidx.annotation.RestrictTo
import androidx.core.graphics.Insets
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ViewUtils {

    /**
     * 处理全屏手势、内容延伸到系统栏区域
     */
    @JvmStatic
    fun applyEdgeToEdge(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, ::applySystemBarPadding)
    }

    @JvmStatic
    fun applySystemBarPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // When the top inset is zero, the view keeps its existing padding. Otherwise all four
        // sides take the system bar insets, which replaces any padding set before.
        if (systemBars.top > 0) {
            // 仅当顶部有系统栏时设置内边距
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        }
        // The insets are returned as received, not consumed.
        return insets
    }

    @JvmStatic
    fun bindAccessibilityDelegate(editText: EditText, descStr: String) {
        val delegate = object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The delegate runs each time node info is built, so the reported text follows the
                // field's current content.
                info.hintText = descStr
                info.contentDescription = descStr
                // The description is used only when the text is null. An empty but non-null
                // Editable is reported as empty text.
                info.text = editText.text ?: descStr
            }
        }
        ViewCompat.setAccessibilityDelegate(editText, delegate)
    }
}
