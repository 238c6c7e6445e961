/*
 * A header view that shows a title next to either a live countdown or a static inner text,
 * depending on the timing tag's type. bindTimeTag is the single entry point. It switches the two
 * alternative views' visibility and fills them from the model. Any other type hides the whole
 * view.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.soda.customer.foundation.rpc.entity.topgun.TimeTagEntity
import com.didi.soda.home.topgun.binder.model.HomeDishWithBannerTopicModel
import databinding.DishWithBannerCountDownBinding

class DishWithBannerCountDownLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: DishWithBannerCountDownBinding? = null

    init {
        // Inflates with this view as the parent, so the generated views become children of this
        // ConstraintLayout.
        binding = DishWithBannerCountDownBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bindTimeTag(item: HomeDishWithBannerTopicModel) {
        val timeTagEntity = item.timingTag
        // A missing timing tag is treated as type 0 and falls through to the else branch.
        when (timeTagEntity?.type ?: TimeTagEntity.DEFAULT) {
            // Types 1 and 2 behave the same way: the countdown replaces the inner text.
            TimeTagEntity.SECKILL_ACTIVITY_IS_RUNNING, TimeTagEntity.SECKILL_ACTIVITY_SMALL_THAN_30_MINUTE -> {
                binding?.desc?.text = item.timingTag?.title ?: ""
                binding?.innerDesc?.visibility = View.GONE
                binding?.countdownView?.visibility = View.VISIBLE

                // The countdown is keyed by activityId. A missing end time is passed as 0.
                binding?.countdownView?.startWithId(
                    null,
                    item.activityId,
                    item.timingTag?.countDownEndTime ?: 0
                )
            }
            // Type 3 shows the tag's content as fixed text in place of the countdown.
            TimeTagEntity.SECKILL_ACTIVITY_BIG_THAN_30_MINUTE -> {
                binding?.desc?.text = item.timingTag?.title ?: ""
                binding?.countdownView?.visibility = View.GONE
                binding?.innerDesc?.visibility = View.VISIBLE
                binding?.innerDesc?.text = item.timingTag?.content ?: ""
            }
            else -> {
                // This hides the layout itself, not single children, so the title is hidden as
                // well.
                visibility = View.GONE
            }
        }
    }

    companion object {
        const val TAG = "DishWithBannerCountDownLayout"
    }
}
