/*
 * A shop card's collapsible row of tags (CollapsibleFlowLayout, CollapsibleFlowOptLayout): it shows
 * the tags, folds to the first line with an arrow when they overflow it, and tells its listener of
 * taps and of the tags it showed.
 */
package taglayout

import android.content.Context
import android.view.View
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import flowitem.FlowItemView

interface TagContainer {

    /** "1" when the tags overflow one line, else "0". */
    fun getOverflowFlag(): String

    /** The fold state for tracking: "1" folded, "0" open, "" when the tags fit one line. */
    fun getExpandFlag(): String

    fun getAllTags(): String

    fun getFirstLineTags(): String

    fun expand()

    fun collapse()

    fun setTags(dataList: List<PromptEntity?>, tagViewProvider: (c: Context) -> FlowItemView, listener: TagListener, isExpand: Boolean)

    fun setSeparatorSize(size: Int)

    fun setLineSpacing(lineSpacing: Int)
}

/** One laid-out line of a tag row: its views and its height. */
class TagLine(val views: List<View>, val height: Int)
