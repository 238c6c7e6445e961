/*
 * The tags of the secondary category row: a tag shows while it has words and was not tapped in the
 * last waitTime days (the tap's time is kept in TagStorage under the tag's cacheKey); a tap hides it
 * and records the time. refresh, on a new answer, forgets the taps whose wait is over, so their tags
 * show again.
 */
package com.didi.soda.home.kingkong.sub

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.TagEntity
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.home.manager.TagStorage

object SubKingKongTagHelper {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private fun clickTime(tag: TagEntity): Long =
            if (TextUtils.isEmpty(tag.cacheKey)) 0L else ServiceLocator.getService(TagStorage::class.java)?.getLong(tag.cacheKey) ?: 0L

    @JvmStatic
    fun shouldShowTag(item: SecondaryKingKongItemModel?): Boolean {
        val tag = item?.tag ?: return false
        if (TextUtils.isEmpty(tag.content)) {
            return false
        }
        val time = clickTime(tag)
        return time == 0L || System.currentTimeMillis() - time > tag.waitTime * DAY_MILLIS
    }

    @JvmStatic
    fun refresh(items: List<SecondaryKingKongItemModel>) {
        for (item in items) {
            val tag = item.tag ?: continue
            val time = clickTime(tag)
            if (time != 0L && System.currentTimeMillis() - time > tag.waitTime * DAY_MILLIS) {
                ServiceLocator.getService(TagStorage::class.java)?.remove(tag.cacheKey)
            }
        }
    }

    @JvmStatic
    fun recordClick(item: SecondaryKingKongItemModel?) {
        val key = item?.tag?.cacheKey
        if (!TextUtils.isEmpty(key)) {
            ServiceLocator.getService(TagStorage::class.java)?.putLong(key, System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun showTag(view: TextView?, tag: TagEntity?) {
        view ?: return
        view.text = tag?.content
        val color = try {
            Color.parseColor(tag?.backColor)
        } catch (e: Exception) {
            Color.parseColor("#26BF66")
        }
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = view.resources.displayMetrics.density * 6
        }
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideTag(view: TextView?) {
        view?.visibility = View.GONE
    }
}
