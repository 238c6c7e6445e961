/*
 * Default fragment tag used when a dialog is shown without one.
 */
@file:JvmName("MembershipDialogBaseConfigKt")

package com.didi.global.fintech.membership.ui.dialog

const val DIALOG_TAG: String = "_fnt_mmb_dialog"
