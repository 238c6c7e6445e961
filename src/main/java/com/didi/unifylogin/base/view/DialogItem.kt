/*
 * Holds a button label and its optional AlertDialogFragment click listener, both mutable.
 */
package com.didi.unifylogin.base.view

import com.didi.sdk.view.dialog.AlertDialogFragment

class DialogItem(var btnStr: String, var listener: AlertDialogFragment.OnClickListener?)
