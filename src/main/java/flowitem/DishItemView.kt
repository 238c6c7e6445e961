/*
 * A plain text item of a flow: a shop's rating or fulfilment line (e.g. "4.8", "25-35 min"), in
 * the entity's font colour when it gives one, ending with an ellipsis when shortened.
 */
package flowitem

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity

class DishItemView(context: Context) : AppCompatTextView(context), FlowItemView {

    private var entity: PromptEntity? = null

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(Color.parseColor("#666666"))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    override val view: View
        get() = this

    override val minimumViableWidth: Int
        get() = 0

    override val data: PromptEntity?
        get() = entity

    override fun getMaxLines(): Int = 1

    override fun bind(entity: PromptEntity) {
        this.entity = entity
        text = entity.content ?: ""
        setTextColor(Color.parseColor("#666666"))
        try {
            if (!entity.fontColor.isNullOrEmpty()) {
                setTextColor(Color.parseColor(entity.fontColor))
            }
        } catch (e: IllegalArgumentException) {
            // A text that is no colour keeps the default grey.
        }
    }

    override fun onViewRecycled() {
    }

    override fun onViewDetached() {
    }

    override fun setTextMaxWidth(width: Int) {
        maxWidth = width
    }
}
