package com.didi.rfusion.widget.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * RFusion's dialog; its buttons report through [RFDialogInterface.OnClickListener].
 */
open class RFDialog(context: Context) : AppCompatDialog(context)
