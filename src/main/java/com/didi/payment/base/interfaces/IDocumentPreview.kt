/*
 * Declares previewing a file from an optional URL, with the format defaulting to pdf.
 */
package com.didi.payment.base.interfaces

import android.content.Context

interface IDocumentPreview {

    fun preview(context: Context, fileUrl: String?, format: String? = "pdf")
}
