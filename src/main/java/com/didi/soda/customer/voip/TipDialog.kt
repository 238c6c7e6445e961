/*
 * The VoIP SDK's tip dialog (e.g. the microphone permission ask): title, content and an allow and
 * a refuse button, each calling its attribute's click listener with the button.
 */
package com.didi.soda.customer.voip

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.didi.go_design.attr.GOTextAttr

class TipDialog(private val activity: Activity) {
    private var title: String = ""
    private var content: String = ""
    private var allow: GOTextAttr? = null
    private var refuse: GOTextAttr? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setAllowButton(attr: GOTextAttr) {
        allow = attr
    }

    fun setRefuseButton(attr: GOTextAttr) {
        refuse = attr
    }

    fun show() {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false)
        allow?.let { attr -> builder.setPositiveButton(label(attr)) { d, which -> click(d, which, attr) } }
        refuse?.let { attr -> builder.setNegativeButton(label(attr)) { d, which -> click(d, which, attr) } }
        builder.show()
    }

    private fun label(attr: GOTextAttr): String = attr.text ?: attr.resId?.let { activity.getString(it) } ?: ""

    private fun click(dialog: DialogInterface, which: Int, attr: GOTextAttr) {
        attr.onClick?.onClick((dialog as AlertDialog).getButton(which))
    }
}
