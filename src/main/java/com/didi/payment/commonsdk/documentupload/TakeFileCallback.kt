/*
 * Callbacks for a delivered or deleted file, each keyed by parentId and docIndex, plus adding
 * error document ids.
 */
package com.didi.payment.commonsdk.documentupload

import java.io.File

interface TakeFileCallback {
    fun onFile(file: String?, type: String?, status: Int, parentId: Int, data: File?, docIndex: Int)
    fun onDelete(file: File?, parentId: Int, docIndex: Int)
    fun addErrorDocId(docId: String)
}
