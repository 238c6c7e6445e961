/*
 * Argument keys that callers use to put the scene and document info into the dialog's Bundle.
 */
package com.didi.global.fintech.cashier.mealvoucher.dialog

const val PARAM_SCENE = "param_scene"

const val PARAM_SIGN_DOC_INFO = "param_sign_doc_info"
