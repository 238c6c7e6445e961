/*
 * One item of a flow of tags (shop ratings, fulfilment, activity tips): its view, the entity it
 * shows, and how far its text may be shortened when the flow's last line runs out of room.
 */
package flowitem

import android.view.View
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity

interface FlowItemView {

    val view: View

    /** The narrowest the item may become and still show. */
    val minimumViableWidth: Int

    val data: PromptEntity?

    /** 0: no limit. */
    fun getMaxLines(): Int

    fun bind(entity: PromptEntity)

    fun onViewRecycled()

    fun onViewDetached()

    fun setTextMaxWidth(width: Int)

    /** Undoes a shortening, before the item is measured again. */
    fun reset() {
        setTextMaxWidth(Int.MAX_VALUE)
    }

    /** Readies the item to be shortened to the room left on the last line. */
    fun prepareForOverflow() {
    }

    /** The part of the item's width that is not its text (icons, paddings). */
    fun nonTextWidth(): Int = 0
}
