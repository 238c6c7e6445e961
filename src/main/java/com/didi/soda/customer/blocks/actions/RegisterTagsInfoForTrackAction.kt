/*
 * Takes a JSON list of dish tags plus a maximum width, works out how many tags fit on one line,
 * and returns the type and value of those tags as a JSON string under "traceTagJson". doExcute
 * reads the params and converts the width with dpStringToPx. It then hands both to buildTagsJson
 * and resolves with the result. Missing input, an empty result or any exception resolves with no
 * data, so the action never rejects.
 */
package com.didi.soda.customer.blocks.actions

import reporting.ExceptionReporter

import android.content.Context

import com.didi.go_design.R
import com.didi.soda.blocks.action.ActionNameMeta
import com.didi.soda.blocks.action.ActionResult
import com.didi.soda.blocks.action.BaseAction
import com.didi.soda.blocks.model.WidgetNodeModel
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.sdk.BlocksEngine
import com.didi.soda.blocks.utils.DPUtil
import com.didi.soda.blocks.widget.Buildable
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.DishTagEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.manager.HomePaintProvider
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

@ActionNameMeta(actionType="registerTagsInfoForTrack")
class RegisterTagsInfoForTrackAction(model: WidgetNodeModel?, context: Context, params: HashMap<String, Any?>?) : BaseAction(model, context, params) {
    /**
     * A value ending in "px" loses that suffix and is halved before the dp conversion; any other
     * value is read as dp. For example, "24px" becomes 12 dp and "24" stays 24 dp. Text that
     * cannot be parsed is reported and yields 0.
     */
    private fun dpStringToPx(dpString: String): Int {
        try {
            // 解析dpString，应该是格式dp，先从dpString中解析出是一个float类型
            return if (dpString.endsWith("px")) {
                // 截取掉最后两个字符"px"，然后解析剩下的部分
                val pxWithoutUnit = dpString.substring(0, dpString.length -2)
                val dp = pxWithoutUnit.toFloat()/2
                DPUtil.dp2pxF(BlocksEngine.getInstance().context, dp).toInt()
            } else {
                val dp = dpString.toFloat()
                DPUtil.dp2pxF(BlocksEngine.getInstance().context, dp).toInt()
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }
        return 0
    }

    private fun buildTagsJson(tagsList: List<DishTagEntity>?, tagsContainerViewMaxWidth: Int): String {
        if (tagsList.isNullOrEmpty()) {
            return ""
        }
        var curWidthCount = 0

        val paint = HomePaintProvider.getPaint()
        val tagsList_ = ArrayList<HashMap<String, Any?>>()
        // Each tag's width is its text measured with the shared home paint, plus an icon width
        // when iconFont is set, plus a gap before every tag except index 0. The loop stops at the
        // first tag that overflows, so later, narrower tags are never tried. For example, with a
        // max of 100 and widths 40, 50 and 30, the first two fit (90) and the third would reach
        // 120, so the loop stops.
        for (index in tagsList.indices) {
            val tagItem = tagsList[index]
            val tagString = tagItem?.content
            // Null or empty-content tags are skipped without ending the loop and add nothing to
            // the running width.
            if (tagItem == null || tagString.isNullOrEmpty()) {
                continue
            }

            val test = (paint.measureText(tagString))
            val emojiWidth = if (!tagItem.iconFont.isNullOrEmpty()) {ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28) } else 0
            var margin = 0
            if (index > 0) {
                margin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
            }
            val tagWidth = test + emojiWidth + margin
            // The exemption is tied to index 0 only. If the first entry was skipped, the next tag
            // must fit like any other. With a max width of 0, only a first tag at index 0 is kept.
            if (curWidthCount + tagWidth <= tagsContainerViewMaxWidth || index == 0 /*避免出现第一个标签无法展示*/) {
                // Each tag's float width is truncated to Int when added, so fractional pixels are
                // dropped from the total.
                curWidthCount += tagWidth.toInt()
            } else {
                break
            }
            tagsList_.add(HashMap<String, Any?>().apply {
                put("type", tagItem.type)
                put("value", tagItem.value)
            })
        }

        // An empty string means nothing to report, and doExcute then resolves without data.
        return if (!tagsList_.isEmpty()) {
            GsonUtil.toJson(tagsList_)!!
        } else {
            ""
        }
    }

    override fun doExcute(context: Context, scope: IBlockScope, param: HashMap<String, Any?>?, widget: Buildable): ActionResult {
        try {
            // A missing or non-JsonElement "dataList" resolves empty without reporting anything.
            val tags = param?.get("dataList") as? JsonElement ?: return ActionResult.resolve()
            val type = object : TypeToken<ArrayList<DishTagEntity>>() {}.type
            val tagsList = GsonUtil.fromJson(tags, type) as ArrayList<DishTagEntity>?

            val tagsContainerViewMaxWidth = param["maxWidth"]?.toString()?.let { dpStringToPx(it) } ?: 0

            val tagsInfo = buildTagsJson(tagsList, tagsContainerViewMaxWidth)
            if (tagsInfo.isNotEmpty()) {
                val result = HashMap<String, Any>()
                result["traceTagJson"] = tagsInfo
                return ActionResult.resolve(result)
            }
        } catch (e: Exception) {
            // Parsing or measuring failures end here and fall through to the empty resolve below.
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }

        return ActionResult.resolve()
    }

    companion object {
        const val TAG = "RegisterTagsInfoForTrackAction"
    }
}
