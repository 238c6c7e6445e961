/*
 * Finds which goods near an anchor row still lack their details, sends their keys to BusinessRepo,
 * and hands the now-loaded stretch of the list to the UI. It works on a flat list,
 * cacheUnFoldDataList, that mixes goods rows with expand groups holding child goods. The query
 * methods walk this list from the anchor toward the front, the back or both ways, and return a
 * QueryResult with an index range and a needLoad flag. The join methods walk the same way and fill
 * the caller's paramItemList, cacheModelList and cateIdAndItemId2ModelMap in place. The start and
 * switchTab methods chain query, join, getItems and a re-query after the response, and end in a
 * BusinessUiCallBack call; their only shared state is the two batch sizes in the companion.
 */
package com.didi.soda.business.manager

import android.content.Context
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.rpc.entity.BusinessItemsEntity
import com.didi.soda.customer.foundation.util.ErrorMessageHelper
import logging.AppLogger
import model.BusinessExpandRvModel

/**
 * 分段请求数据的帮助类
 */
class BusinessSplitApiDataHelper {

    /**
     * Everything sits in the companion, so the two batch sizes below are process-wide: a call to
     * init changes the amounts used by every later query and join.
     */
    companion object {

        /**
         * 常量：分隔符
         */
        const val PARAM_SEPARATOR = "_"

        /**
         * The QueryResult type values below follow the same numbering: 1 for results built by
         * scanning toward the front, 2 toward the back, and 3 for results that join both sides.
         */
        const val QUERY_DIRECTION_FRONT: Int = 1

        const val QUERY_DIRECTION_BEHIND: Int = 2

        /**
         * The literal scene numbers passed to BusinessOmegaHelper.report below use these values: 1
         * in the front flow, 3 in the behind flow, 4 in the tab-switch flow, and 2 for most
         * reports in the middle flow.
         */
        const val REPORT_SCENE_FRONT: Int = 1

        const val REPORT_SCENE_MIDDLE: Int = 2

        const val REPORT_SCENE_BEHIND: Int = 3

        const val REPORT_SCENE_SWITCH_TAB: Int = 4

        const val REPORT_SCENE_FIFTH: Int = 5

        const val REPORT_SCENE_SIXTH: Int = 6

        const val REPORT_SCENE_SEVENTH: Int = 7

        /**
         * 默认预加载个数
         */
        var mPreLoadItemAmount: Int = 20

        /**
         * 从中间预加载时使用的个数
         */
        var preLoadItemAmountMiddle: Int = 10

        /**
         * tag：测试使用
         */
        const val TEST_TAG = "tag_test"

        /**
         * tag：调试使用的log标签
         */
        const val TAG = "BusinessSplitApiDataHelper"

        /**
         * Builds one request parameter as item key, underscore, category id; for example "a1" and
         * "c9" give "a1_c9". The map keys built in the join methods concatenate in the reverse
         * order (category then item) and have no separator.
         */
        fun getParamString(itemId: String, cateId: String): String {
            return itemId + PARAM_SEPARATOR + cateId
        }

        /**
         * Picks the batch size for one scan. A null, zero or negative argument falls back to
         * mPreLoadItemAmount, so the start methods pass 0 to get the default size, while the
         * middle paths pass preLoadItemAmountMiddle explicitly.
         */
        fun getPreLoadAmount(loadAmount: Int?): Int {
            // Only a strictly positive amount is taken as given; getPreLoadAmount(5) returns 5 and
            // getPreLoadAmount(-1) returns mPreLoadItemAmount.
            if (loadAmount != null && loadAmount > 0) {
                return loadAmount
            }
            return mPreLoadItemAmount
        }

        /**
         * Sets both batch sizes from one value; the default is always twice the middle amount, and
         * the middle amount never decreases, because smaller inputs are ignored.
         */
        fun init(preLoadItemAmount: Int) {
            // The comparison is against the current middle amount, so results depend on earlier
            // calls: starting from 10, init(15) sets 30 and 15, and a later init(12) gives 30
            // again, because 12 is below 15.
            if (preLoadItemAmount < preLoadItemAmountMiddle) {
                // Input below the middle amount is ignored: with the middle amount at 10, init(4)
                // leaves it at 10 and sets the default amount to 20.
                val dataAmount = preLoadItemAmountMiddle
                mPreLoadItemAmount = 2 * dataAmount
            } else {
                // Input at or above the middle amount is adopted: init(15) gives a default of 30
                // and a middle amount of 15.
                mPreLoadItemAmount = preLoadItemAmount * 2
                preLoadItemAmountMiddle = preLoadItemAmount
            }
        }

        /**
         * 初始化UI列表，返回：已经加载的模型个数、UI列表中是否存在没有加载的模型
         */
        fun initUIData(cacheUnFoldDataList: MutableList<RecyclerModel>?): QueryResult? {
            // 查找已经加载的模型个数
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // Counts entries from index 0 up to, but not including, the first entry that is
                // not loaded. Null entries, folded groups and other row types count as loaded.
                var hasLoadedAmount = 0
                // Becomes true at the first goods row whose hasPosted is not 1, or the first
                // unfolded group holding a child with hasPosted 0; the outer loop stops there, so
                // the count is not increased for that entry.
                var hasNoLoadModelOnList = false
                for (cacheUnFoldData in cacheUnFoldDataList) {
                    if (cacheUnFoldData != null) {
                        if (cacheUnFoldData is BusinessGoodsItemRvModel) {
                            // Any hasPosted value other than 1, not just 0, marks a goods row as
                            // unloaded here.
                            if (cacheUnFoldData.hasPosted != 1) {
                                hasNoLoadModelOnList = true
                                break
                            }
                        } else if (cacheUnFoldData is BusinessExpandRvModel) {
                            // A folded group, or one with no children, is treated as loaded
                            // without looking at its children.
                            if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                                val childModelSize = cacheUnFoldData.childModels.size
                                for (z in 0 until childModelSize) {
                                    // For children only the value 0 means unloaded; a child
                                    // holding any other value does not stop the scan.
                                    if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                        hasNoLoadModelOnList = true
                                        break
                                    }
                                }
                                // The inner break only leaves the child loop, so this second check
                                // is what stops the outer scan.
                                if (hasNoLoadModelOnList) {
                                    break
                                }
                            }
                        }
                    }
                    // Reached only when the entry did not break the loop; for example, with rows
                    // [loaded, loaded, unloaded, loaded] the count ends at 2.
                    hasLoadedAmount++
                }
                // The range runs from 0 to the loaded count, with needLoad false. isEnd is true
                // only when every entry was loaded; with 4 entries and a count of 2, isEnd is
                // false.
                return QueryResult(
                        0, hasLoadedAmount, false,
                        isEnd = hasLoadedAmount >= cacheUnFoldDataList.size, isStart = true)
            }
            // A null or empty list gives null rather than an empty range.
            return null
        }

        /**
         * 初始化UI列表，返回：已经加载的模型个数、UI列表中是否存在没有加载的模型
         * 初始化时，需要从锚点开始去查找加载情况
         */
        fun initUIDataFromAnchor(recyclerModel: RecyclerModel?, cacheUnFoldDataList: MutableList<RecyclerModel>?): QueryResult? {
            // 查找已经加载的模型个数
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // 从锚点分别向前、向后查找连续已加载的范围
                var hasNoLoadModelOnList = false
                // A null anchor, or an anchor not found in the list, returns null, even when the
                // list has entries.
                if (recyclerModel != null && cacheUnFoldDataList.indexOf(recyclerModel) >= 0) {
                    // Both cursors start on the anchor itself, so the anchor's own state is
                    // checked first: if it is unloaded, both scans stop at once.
                    var indexFront = cacheUnFoldDataList.indexOf(recyclerModel)
                    var indexBehind = cacheUnFoldDataList.indexOf(recyclerModel)
                    // Walks toward index 0 until the first unloaded entry; when all are loaded,
                    // the cursor ends at -1.
                    while (indexFront >= 0) {
                        val cacheUnFoldData = cacheUnFoldDataList[indexFront]
                        if (cacheUnFoldData != null) {
                            if (cacheUnFoldData is BusinessGoodsItemRvModel) {
                                if (cacheUnFoldData.hasPosted != 1) {
                                    hasNoLoadModelOnList = true
                                    break
                                }
                            } else if (cacheUnFoldData is BusinessExpandRvModel) {
                                if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                                    val childModelSize = cacheUnFoldData.childModels.size
                                    for (z in 0 until childModelSize) {
                                        if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                            hasNoLoadModelOnList = true
                                            break
                                        }
                                    }
                                    if (hasNoLoadModelOnList) {
                                        break
                                    }
                                }
                            }
                        }
                        // Nulls and entries of other types are passed over as loaded.
                        indexFront--
                    }
                    // Cleared so that an unloaded entry found in the front scan does not affect
                    // the back scan; the flag is not part of the result.
                    hasNoLoadModelOnList = false
                    // Walks toward the end until the first unloaded entry; when all are loaded,
                    // the cursor ends at the list size.
                    while (indexBehind < cacheUnFoldDataList.size) {
                        val cacheUnFoldData = cacheUnFoldDataList[indexBehind]
                        if (cacheUnFoldData != null) {
                            if (cacheUnFoldData is BusinessGoodsItemRvModel) {
                                if (cacheUnFoldData.hasPosted != 1) {
                                    hasNoLoadModelOnList = true
                                    break
                                }
                            } else if (cacheUnFoldData is BusinessExpandRvModel) {
                                if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                                    val childModelSize = cacheUnFoldData.childModels.size
                                    for (z in 0 until childModelSize) {
                                        if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                            hasNoLoadModelOnList = true
                                            break
                                        }
                                    }
                                    if (hasNoLoadModelOnList) {
                                        break
                                    }
                                }
                            }
                        }
                        indexBehind++
                    }
                    // Returns the loaded stretch around the anchor as start inclusive, end
                    // exclusive. For example, with the anchor at 5, an unloaded entry at 2 and
                    // another at 9, the result is 3 to 9, with needLoad false.
                    return QueryResult(indexFront + 1, indexBehind, false)
                }
                // The list is present but the anchor is not in it.
                return null
            }
            return null
        }

        /**
         * 处理当前切换请求（向中间预加载）可以查询到的所有 RecyclerModel
         * 并进行参数拼接
         */
        fun joinParamInMiddle(context: Context, cacheUnFoldDataList: MutableList<RecyclerModel>?,
                              preRecyclerModel: RecyclerModel, nextRecyclerModel: RecyclerModel,
                              cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>,
                              cacheModelList: ArrayList<BusinessGoodsItemRvModel>, paramItemList: ArrayList<String>): QueryResult? {
            // Only a non-empty list is handled; null or empty gives null.
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // If preRecyclerModel is first in the list, or not in it at all (index -1), there
                // is nothing before it, so only the rows after nextRecyclerModel are collected.
                if (cacheUnFoldDataList.indexOf(preRecyclerModel) <= 0) {
                    // Passes the caller's own collections; joinParamToBehind clears and refills
                    // them directly.
                    return joinParamToBehind(nextRecyclerModel, cacheUnFoldDataList,
                            cateIdAndItemId2ModelMap, cacheModelList, paramItemList, preLoadItemAmountMiddle)
                } else if (cacheUnFoldDataList.indexOf(nextRecyclerModel) >= cacheUnFoldDataList.size - 1) {
                    // Taken when nextRecyclerModel is the last entry, so only the rows before
                    // preRecyclerModel are collected.
                    return joinParamToFront(preRecyclerModel, cacheUnFoldDataList,
                            cateIdAndItemId2ModelMap, cacheModelList, paramItemList, preLoadItemAmountMiddle)
                } else {
                    // 清除旧数据
                    paramItemList.clear()
                    // The caller's collections are cleared once here and then filled from both
                    // sides, so they end up with the back side's entries first and the front
                    // side's entries after them.
                    cacheModelList.clear()
                    cateIdAndItemId2ModelMap.clear()

                    // 获取向后可以预加载的参数列表、对应的 RecyclerModel 数据
                    val paramCompleteListBehind = ArrayList<String>()
                    // Fresh containers are used for each side, because each join call clears the
                    // collections it is given; passing the shared lists would let the front call
                    // erase what the back call collected.
                    val recyclerModelsCompleteListBehind = ArrayList<BusinessGoodsItemRvModel>()
                    // Both sides use preLoadItemAmountMiddle, not the default amount.
                    val joinParamMiddleBehindResult = joinParamToBehind(nextRecyclerModel, cacheUnFoldDataList,
                            HashMap<String, BusinessGoodsItemRvModel>(),
                            recyclerModelsCompleteListBehind, paramCompleteListBehind, preLoadItemAmountMiddle)
                    // Each copy step is skipped when the result is null or the collection is
                    // empty, so a side that found nothing adds nothing.
                    if (joinParamMiddleBehindResult != null && joinParamMiddleBehindResult.paramItemList.isNotEmpty()) {
                        paramItemList.addAll(joinParamMiddleBehindResult.paramItemList)
                    }
                    if (joinParamMiddleBehindResult != null && joinParamMiddleBehindResult.cateIdAndItemId2ModelMap.isNotEmpty()) {
                        cateIdAndItemId2ModelMap.putAll(joinParamMiddleBehindResult.cateIdAndItemId2ModelMap)
                    }
                    if (joinParamMiddleBehindResult != null && joinParamMiddleBehindResult.cacheModelList.isNotEmpty()) {
                        cacheModelList.addAll(joinParamMiddleBehindResult.cacheModelList)
                    }

                    // 获取向前可以预加载的参数列表、对应的 RecyclerModel 数据
                    val paramCompleteListFront = ArrayList<String>()
                    val recyclerModelsCompleteListFront = ArrayList<BusinessGoodsItemRvModel>()
                    // The front side is collected second; within it, parameters run from the row
                    // nearest preRecyclerModel toward index 0.
                    val joinParamMiddleFrontResult = joinParamToFront(preRecyclerModel, cacheUnFoldDataList,
                            HashMap<String, BusinessGoodsItemRvModel>(),
                            recyclerModelsCompleteListFront, paramCompleteListFront, preLoadItemAmountMiddle)
                    if (joinParamMiddleFrontResult != null && joinParamMiddleFrontResult.paramItemList.isNotEmpty()) {
                        paramItemList.addAll(joinParamMiddleFrontResult.paramItemList)
                    }
                    if (joinParamMiddleFrontResult != null && joinParamMiddleFrontResult.cateIdAndItemId2ModelMap.isNotEmpty()) {
                        cateIdAndItemId2ModelMap.putAll(joinParamMiddleFrontResult.cateIdAndItemId2ModelMap)
                    }
                    if (joinParamMiddleFrontResult != null && joinParamMiddleFrontResult.cacheModelList.isNotEmpty()) {
                        cacheModelList.addAll(joinParamMiddleFrontResult.cacheModelList)
                    }
                    // If either side returned null, the method falls through to the warning and
                    // returns null, even when the other side collected parameters.
                    if (joinParamMiddleBehindResult != null && joinParamMiddleFrontResult != null) {
                        // When both sides have parameters, the result spans from the front side's
                        // start to the back side's end, with type 3; isEnd and isStart come from
                        // the front result.
                        if (joinParamMiddleFrontResult.hasParams && joinParamMiddleBehindResult.hasParams) {
                            return QueryResult(joinParamMiddleFrontResult.startIndex, joinParamMiddleBehindResult.endIndex, true,
                                    type = 3, isEnd = joinParamMiddleFrontResult.isEnd, isStart = joinParamMiddleFrontResult.isStart)
                        } else if (!joinParamMiddleFrontResult.hasParams && !joinParamMiddleBehindResult.hasParams) {
                            // Neither side has anything to request, so the caller sees null. The
                            // shared collections have already been cleared and may have received
                            // empty additions.
                            return null
                        } else {
                            // When only one side has parameters, that side's own result is
                            // returned, with its own range and type.
                            if (joinParamMiddleFrontResult.hasParams) {
                                return joinParamMiddleFrontResult
                            } else if (joinParamMiddleBehindResult.hasParams) {
                                return joinParamMiddleBehindResult
                            }
                            return null
                        }
                    } else {
                        // Both side results are needed to build the combined answer; this path
                        // only logs.
                        AppLogger.warn(TAG, "joinParamToMiddle = null || queryItemsInFront = null")
                    }
                }
            }
            // Reached for a null or empty list and for the warning path.
            return null
        }

        /**
         * 处理向下滑动（向后预加载）可以查询到的所有 RecyclerModel
         * 并进行参数拼接
         */
        fun joinParamToBehind(model: RecyclerModel, cacheUnFoldDataList: MutableList<RecyclerModel>?,
                              cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>,
                              cacheModelList: ArrayList<BusinessGoodsItemRvModel>,
                              paramItemList: ArrayList<String>, loadItemAmount: Int?): QueryResult? {
            // A null, zero or negative loadItemAmount uses mPreLoadItemAmount.
            val loadAmount = getPreLoadAmount(loadItemAmount)
            // A null or empty list returns null before anything is cleared, so the caller's
            // collections keep their old contents.
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // model 已是最后一个元素时无需拼接
                if (cacheUnFoldDataList.indexOf(model) >= cacheUnFoldDataList.size - 1) {
                    // The anchor is last, or beyond it nothing remains; the collections are not
                    // cleared on this path either.
                    return null
                }
                // Cleared only after the early returns, so the returned lists hold just this
                // scan's rows.
                paramItemList.clear()
                cacheModelList.clear()
                cateIdAndItemId2ModelMap.clear()
                // The scan starts after the anchor; an anchor missing from the list gives indexOf
                // -1, so the scan starts at index 0.
                val cacheStartIndex = cacheUnFoldDataList.indexOf(model) + 1
                var i = cacheStartIndex
                var count = 0
                // Scans at most loadAmount entries after the anchor, whether or not they are
                // loaded; with loadAmount 20 and the anchor at 4, entries 5 to 24 are examined.
                while (count < loadAmount && i < cacheUnFoldDataList.size) {
                    val cacheUnFoldData = cacheUnFoldDataList[i]
                    // Every entry is counted once: a goods row, a whole expand group, and also a
                    // null or an unrelated row (through the else branch).
                    if (cacheUnFoldData is BusinessGoodsItemRvModel) {
                        // Only hasPosted 0 is requested here, while the query methods treat any
                        // value other than 1 as unloaded.
                        if (cacheUnFoldData.hasPosted == 0) {
                            // The parameter format is item key, underscore, category id, as built
                            // by getParamString.
                            paramItemList.add(getParamString(cacheUnFoldData.mItemUniqKey, cacheUnFoldData.mCateId))
                            // The map is keyed by category id followed by item key, with no
                            // separator, so the models can be looked up again when the response
                            // arrives; a duplicate key keeps the last model, while the list keeps
                            // both.
                            cateIdAndItemId2ModelMap[cacheUnFoldData.mCateId + cacheUnFoldData.mItemUniqKey] = cacheUnFoldData
                            cacheModelList.add(cacheUnFoldData)
                        }
                        i++
                        count++
                    } else {
                        // An unfolded group adds all of its children that have hasPosted 0,
                        // however many there are, yet it uses only one unit of the count.
                        if (cacheUnFoldData is BusinessExpandRvModel) {
                            // Folded groups add nothing but still use one unit of the count.
                            if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                                val childModelSize = cacheUnFoldData.childModels.size
                                for (z in 0 until childModelSize) {
                                    if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                        paramItemList.add(getParamString(cacheUnFoldData.childModels[z].mItemUniqKey, cacheUnFoldData.childModels[z].mCateId))
                                        cateIdAndItemId2ModelMap[cacheUnFoldData.childModels[z].mCateId + cacheUnFoldData.childModels[z].mItemUniqKey] = cacheUnFoldData.childModels[z]
                                        cacheModelList.add(cacheUnFoldData.childModels[z])
                                    }
                                }
                            }
                        }
                        // Nulls and other row types also advance and use one unit of the count
                        // here, unlike the front scan.
                        i++
                        count++
                    }
                }
                // The range is from the row after the anchor to the first row not scanned, type 2.
                // The third argument is always true, so callers must check whether anything was
                // collected, via the fourth argument or paramItemList itself. The result holds the
                // same list and map objects the caller passed in.
                return QueryResult(cacheStartIndex, i, true, paramItemList.isNotEmpty(), paramItemList, cacheModelList, cateIdAndItemId2ModelMap, 2)
            }
            return null
        }

        /**
         * 处理向上滑动（向前预加载）可以查询到的所有 RecyclerModel
         * 并进行参数拼接
         */
        fun joinParamToFront(model: RecyclerModel, cacheUnFoldDataList: MutableList<RecyclerModel>?,
                             cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>,
                             cacheModelList: ArrayList<BusinessGoodsItemRvModel>,
                             paramItemList: ArrayList<String>, loadItemAmount: Int?): QueryResult? {
            // A null, zero or negative loadItemAmount uses mPreLoadItemAmount.
            val loadAmount = getPreLoadAmount(loadItemAmount)
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // model 是第一个元素或不在列表中时无需拼接
                if (cacheUnFoldDataList.indexOf(model) <= 0) {
                    // The anchor is the first entry or is missing from the list, so nothing is
                    // cleared and the caller's collections keep their old contents.
                    return null
                }
                // Cleared only after the early returns, so the returned lists hold just this
                // scan's rows.
                paramItemList.clear()
                cacheModelList.clear()
                cateIdAndItemId2ModelMap.clear()
                // The end of the returned range is the anchor's own index, so the anchor itself is
                // excluded.
                val cacheEndIndex = cacheUnFoldDataList.indexOf(model)
                // Scans downward, starting just before the anchor.
                var i: Int = cacheUnFoldDataList.indexOf(model) - 1
                var count = 0
                // Stops after loadAmount counted entries or once index 0 has been passed.
                while (i >= 0 && count < loadAmount) {
                    val cacheUnFoldData = cacheUnFoldDataList[i]
                    // Null entries are skipped without using the count, so a run of nulls can make
                    // the scan reach further back than loadAmount rows.
                    if (cacheUnFoldData != null) {
                        if (cacheUnFoldData is BusinessGoodsItemRvModel) {
                            if (cacheUnFoldData.hasPosted == 0) {
                                paramItemList.add(getParamString(cacheUnFoldData.mItemUniqKey, cacheUnFoldData.mCateId))
                                cateIdAndItemId2ModelMap[cacheUnFoldData.mCateId + cacheUnFoldData.mItemUniqKey] = cacheUnFoldData
                                cacheModelList.add(cacheUnFoldData)
                            }
                            // Goods rows use one unit of the count, whether or not they needed
                            // loading.
                            i--
                            count++
                        } else {
                            if (cacheUnFoldData is BusinessExpandRvModel) {
                                if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                                    val childModelSize = cacheUnFoldData.childModels.size
                                    for (z in 0 until childModelSize) {
                                        if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                            paramItemList.add(getParamString(cacheUnFoldData.childModels[z].mItemUniqKey, cacheUnFoldData.childModels[z].mCateId))
                                            cateIdAndItemId2ModelMap[cacheUnFoldData.childModels[z].mCateId + cacheUnFoldData.childModels[z].mItemUniqKey] = cacheUnFoldData.childModels[z]
                                            cacheModelList.add(cacheUnFoldData.childModels[z])
                                        }
                                    }
                                }
                            }
                            i--
                            count++
                        }
                    } else {
                        // Only the index moves for a null, so the loop still ends once the index
                        // drops below 0.
                        i--
                    }
                }
                // The range starts at the lowest index scanned and ends at the anchor, type 1. For
                // example, with the anchor at 10, no nulls and loadAmount 4, the cursor stops at 5
                // and the range is 6 to 10. The needLoad argument is always true here.
                return QueryResult(i + 1, cacheEndIndex, true, paramItemList.isNotEmpty(), paramItemList, cacheModelList, cateIdAndItemId2ModelMap, 1)
            }
            return null
        }

        /**
         * 查询当前 RecyclerModel 之后的没有加载的列表个数
         */
        fun queryItemsInBehind(model: RecyclerModel, isInUIManager: Boolean,
                               cacheUnFoldDataList: MutableList<RecyclerModel>?, loadItemAmount: Int?): QueryResult? {
            // The start methods pass 0, so they use mPreLoadItemAmount; the middle paths use
            // preLoadItemAmountMiddle.
            val loadAmount = getPreLoadAmount(loadItemAmount)
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // model 是最后一个元素或不在列表中时直接返回
                if (cacheUnFoldDataList.indexOf(model) >= cacheUnFoldDataList.size - 1 || cacheUnFoldDataList.indexOf(model) < 0) {
                    // Null is returned when nothing follows the anchor or the anchor is missing.
                    return null
                }
                // Taken as the anchor's index, because the scan may include the anchor itself.
                val cacheStartIndex = cacheUnFoldDataList.indexOf(model)
                // 如果处于UIManager中，要排除掉指定的 model
                val queryStartIndex = if (isInUIManager) {
                    // Starts after the anchor when the anchor is already in the UI manager;
                    // otherwise the anchor is checked as well.
                    cacheStartIndex + 1
                } else {
                    cacheStartIndex
                }
                // Unlike joinParamToBehind, this loop is not limited by loadAmount: it runs over
                // every loaded entry until the first unloaded one or the end of the list.
                var i = queryStartIndex
                var count = 0
                var needLoad = false
                // The label lets the child loop below end the whole scan at once.
                query@ while (i < cacheUnFoldDataList.size) {
                    val cacheUnFoldData = cacheUnFoldDataList[i]
                    // Nulls are skipped without using the count.
                    if (cacheUnFoldData == null) {
                        i++
                        continue
                    }
                    // The first unloaded goods row is found at or beyond loadAmount entries.
                    // needLoad stays false and the scan ends there, so the stretch already loaded
                    // is big enough to show without a request.
                    if ((cacheUnFoldData is BusinessGoodsItemRvModel && cacheUnFoldData.hasPosted != 1
                                    && count >= loadAmount)) {
                        needLoad = false
                        break
                    } else {
                        // The first unloaded goods row is found within loadAmount entries, so
                        // there is too little loaded data and a request is needed. For example,
                        // with loadAmount 20, an unloaded row at the 5th counted position gives
                        // needLoad true.
                        if (cacheUnFoldData is BusinessGoodsItemRvModel && cacheUnFoldData.hasPosted != 1
                                && count < loadAmount) {
                            needLoad = true
                            break
                        }
                    }
                    // An unfolded group stops the scan at its first child with hasPosted 0, using
                    // the same count test as goods rows; groups with no such child count as one
                    // loaded entry.
                    if (cacheUnFoldData is BusinessExpandRvModel) {
                        if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                            val childModelSize = cacheUnFoldData.childModels.size
                            for (z in 0 until childModelSize) {
                                // Children are tested against hasPosted 0 only, while goods rows
                                // above are tested against anything but 1.
                                if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                    // The two branches cover every case, so any qualifying child
                                    // ends the whole scan.
                                    if (count >= loadAmount) {
                                        needLoad = false
                                        break@query
                                    } else if (count < loadAmount) {
                                        needLoad = true
                                        break@query
                                    }
                                }
                            }
                        }
                    }
                    // Reached only for loaded entries; the count is how many of them precede the
                    // stopping point.
                    count++
                    i++
                }
                // The range is from the scan start to the stopping point (exclusive). If the list
                // ran out with everything loaded, i equals the size, needLoad is false and isEnd
                // is true; isStart is true when the scan began at index 0.
                return QueryResult(queryStartIndex, i, needLoad, type = 2,
                        isEnd = i >= cacheUnFoldDataList.size, isStart = queryStartIndex <= 0)
            }
            return null
        }

        /**
         * 查询当前 RecyclerModel 之前的没有加载的列表个数
         */
        fun queryItemsInFront(model: RecyclerModel, isInUIManager: Boolean,
                              cacheUnFoldDataList: MutableList<RecyclerModel>?, loadItemAmount: Int?): QueryResult? {
            // A null, zero or negative loadItemAmount uses mPreLoadItemAmount.
            val loadAmount = getPreLoadAmount(loadItemAmount)
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // model 是第一个元素或不在列表中时直接返回
                if (cacheUnFoldDataList.indexOf(model) <= 0) {
                    // Nothing lies before the anchor, or the anchor is missing, so null is
                    // returned.
                    return null
                }
                // The returned range always ends at the anchor's index, whether or not the anchor
                // itself was scanned.
                val cacheEndIndex = cacheUnFoldDataList.indexOf(model)
                var i: Int = cacheUnFoldDataList.indexOf(model)
                // 如果处于UIManager中，要排除掉指定的 model
                i = if (isInUIManager) {
                    // Skips the anchor when it is already in the UI manager; otherwise the anchor
                    // is checked first.
                    i - 1
                } else {
                    i
                }
                // As in queryItemsInBehind, the loop is not limited by loadAmount; it stops only
                // at the first unloaded entry or after index 0.
                var count = 0
                var needLoad = false
                // The label lets the child loop end the whole scan.
                query@ while (i >= 0) {
                    val cacheUnFoldData = cacheUnFoldDataList[i]
                    // Nulls are skipped without using the count.
                    if (cacheUnFoldData == null) {
                        i--
                        continue
                    }
                    // The first unloaded goods row is found after at least loadAmount loaded
                    // entries, so needLoad stays false and the loaded stretch can be shown as it
                    // is.
                    if ((cacheUnFoldData is BusinessGoodsItemRvModel && cacheUnFoldData.hasPosted != 1
                                    && count >= loadAmount)) {
                        needLoad = false
                        break
                    } else {
                        if (cacheUnFoldData is BusinessGoodsItemRvModel && cacheUnFoldData.hasPosted != 1
                                && count < loadAmount) {
                            needLoad = true
                            break
                        }
                    }
                    // An unfolded group with a child at hasPosted 0 ends the scan with the same
                    // count test; otherwise the group counts as one loaded entry.
                    if (cacheUnFoldData is BusinessExpandRvModel) {
                        if (!cacheUnFoldData.isFolded && cacheUnFoldData.childModels.isNotEmpty()) {
                            val childModelSize = cacheUnFoldData.childModels.size
                            for (z in 0 until childModelSize) {
                                if (cacheUnFoldData.childModels[z] != null && cacheUnFoldData.childModels[z].hasPosted == 0) {
                                    if (count >= loadAmount) {
                                        needLoad = false
                                        break@query
                                    } else if (count < loadAmount) {
                                        needLoad = true
                                        break@query
                                    }
                                }
                            }
                        }
                    }
                    // Reached only for loaded entries, moving toward index 0.
                    i--
                    count++
                }
                // The start is one above the stopping index: for example, with the anchor at 12,
                // isInUIManager true and an unloaded row at 7, the range is 8 to 12. isStart is
                // true when every entry down to index 0 was loaded.
                return QueryResult(i + 1, cacheEndIndex, needLoad, type = 1,
                        isEnd = cacheEndIndex >= cacheUnFoldDataList.size, isStart = i + 1 <= 0)
            }
            return null
        }

        /**
         * 处理当前切换请求（向中间预加载）可以查询到的所有 RecyclerModel
         */
        fun queryItemsInMiddle(context: Context, cacheUnFoldDataList: MutableList<RecyclerModel>?,
                               preRvModel: RecyclerModel, isPreInUIManager: Boolean,
                               nextRvModel: RecyclerModel, isNextInUIManager: Boolean): QueryResult? {
            // A null or empty list logs a warning and returns null.
            if (cacheUnFoldDataList != null && cacheUnFoldDataList.isNotEmpty()) {
                // preRvModel first or missing: only the rows after nextRvModel are queried.
                if (cacheUnFoldDataList.indexOf(preRvModel) <= 0) {
                    // Both sides in this method use preLoadItemAmountMiddle, not the default
                    // amount.
                    return queryItemsInBehind(nextRvModel, isNextInUIManager, cacheUnFoldDataList, preLoadItemAmountMiddle)
                } else if (cacheUnFoldDataList.indexOf(nextRvModel) >= cacheUnFoldDataList.size - 1) {
                    // nextRvModel is the last entry: only the rows before preRvModel are queried.
                    return queryItemsInFront(preRvModel, isPreInUIManager, cacheUnFoldDataList, preLoadItemAmountMiddle)
                } else {
                    // Each side can return null on its own, for example when its anchor is missing
                    // from the list.
                    val queryResultBehind = queryItemsInBehind(nextRvModel, isNextInUIManager, cacheUnFoldDataList, preLoadItemAmountMiddle)
                    val queryResultFront = queryItemsInFront(preRvModel, isPreInUIManager, cacheUnFoldDataList, preLoadItemAmountMiddle)
                    // With both results present, the combined range always spans from the front
                    // result's start to the back result's end, type 3.
                    if (queryResultBehind != null && queryResultFront != null) {
                        // Both sides have enough loaded data, so the combined range can be
                        // inserted directly.
                        if (!queryResultBehind.needLoad && !queryResultFront.needLoad) {
                            return QueryResult(queryResultFront.startIndex, queryResultBehind.endIndex, false, type = 3)
                        } else if (queryResultBehind.needLoad && queryResultFront.needLoad) {
                            // Both sides need loading, so the combined range is returned with
                            // needLoad true.
                            return QueryResult(queryResultFront.startIndex, queryResultBehind.endIndex, true, type = 3)
                        }
                        // When exactly one side needs loading, that side's own result is returned,
                        // so the caller requests just that side.
                        if (queryResultBehind.needLoad) {
                            return queryResultBehind
                        }
                        return queryResultFront
                    } else {
                        // With one side null, the other side's result is returned, even if it is
                        // null as well.
                        return if (queryResultBehind == null) queryResultFront else queryResultBehind
                    }
                }
            } else {
                AppLogger.warn(TAG, "queryRealUIDataListByCateId realUIDataList is null")
            }
            return null
        }

        /**
         * 开始预加载数据（下一个小分页）
         */
        fun startPreLoadInBehind(scopeContext: ScopeContext, shopId: String, loadType: Int
                                 , model: RecyclerModel, modelIsInUiManager: Boolean, cacheUnFoldDataList: MutableList<RecyclerModel>?
                                 , cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>
                                 , cacheModelList: ArrayList<BusinessGoodsItemRvModel>
                                 , paramItemList: ArrayList<String>, callBack: BusinessUiCallBack) {
            // 查询 model 之后是否需要加载
            val queryResult = queryItemsInBehind(model, modelIsInUiManager, cacheUnFoldDataList, 0)
            // Only a non-null result that needs loading leads to a request; every other outcome
            // goes to the else branch below.
            if (queryResult != null && queryResult.needLoad) {
                AppLogger.debug(TEST_TAG, "向后预加载-准备查找参数")
                // Fills the caller's paramItemList, cacheModelList and map in place; the request
                // below sends that same paramItemList.
                val queryResultModels = joinParamToBehind(model, cacheUnFoldDataList, cateIdAndItemId2ModelMap,
                        cacheModelList, paramItemList, 0)
                // A non-null join result always has needLoad true, so this checks only for null;
                // paramItemList then decides whether a request is made.
                if (queryResultModels != null && queryResultModels.needLoad) {
                    // The list can be empty when the rows scanned had hasPosted values other than
                    // 0 and 1, which the query treats as unloaded but the join skips.
                    if (paramItemList.isNotEmpty()) {
                        AppLogger.debug(TEST_TAG, "向后预加载-发起请求")
                        // The repository is looked up per request from scopeContext.
                        val businessRepo = BusinessRepo.getInstance(scopeContext)
                        // The fifth argument is the literal 1; the shared paramItemList is passed
                        // as it is, so changing that list before the callback returns changes what
                        // the caller holds, not this flow's control.
                        businessRepo.getItems(scopeContext, shopId, paramItemList, loadType, 1, object : BusinessRepo.BusinessGetItemsCallBack {
                            // A failed request in the behind flow only calls onLoadDataFailed.
                            override fun onFailure(errMsg: String, errCode: Int) {
                                AppLogger.debug(TEST_TAG, "向后预加载-失败返回")
                                callBack.onLoadDataFailed()
                            }

                            // Success first lets the callback apply the response, then checks the
                            // list again.
                            override fun onSuccess(data: BusinessItemsEntity) {
                                AppLogger.debug(TEST_TAG, "向后预加载-成功返回，开始更新ui")
                                // Runs before the re-query so that the re-query reads the list
                                // after the callback has applied the response.
                                callBack.onUpdateCacheDataSource(data)
                                // 数据更新后重新查询 model 之后是否还需要加载
                                val queryResultAfter = queryItemsInBehind(model, modelIsInUiManager, cacheUnFoldDataList, 0)
                                // The loaded stretch is inserted only if the re-query now finds
                                // enough loaded rows; otherwise the loading state is reset and the
                                // miss is reported with scene 3.
                                if (queryResultAfter != null && !queryResultAfter.needLoad) {
                                    callBack.onInsertDataFromApi(queryResultAfter)
                                } else {
                                    // Also reached when the re-query returns null.
                                    callBack.onLoadingStatusReset()
                                    // Scene number 3 matches REPORT_SCENE_BEHIND.
                                    BusinessOmegaHelper.report("query_model_null", REPORT_SCENE_BEHIND)
                                }
                                AppLogger.debug(TEST_TAG, "向后预加载-成功返回-更新ui成功")
                            }
                        })
                    } else {
                        AppLogger.debug(TEST_TAG, "向后预加载-参数为空？")
                        callBack.onLoadingStatusReset()
                        BusinessOmegaHelper.report("param_list_null", REPORT_SCENE_BEHIND)
                    }
                } else {
                    AppLogger.debug(TEST_TAG, "向后预加载-model为空？不用网络请求？")
                    callBack.onLoadingStatusReset()
                    BusinessOmegaHelper.report("join_model_null", REPORT_SCENE_BEHIND)
                }
            } else {
                AppLogger.debug(TEST_TAG, "向后预加载-为空或者false")
                // A non-null result with needLoad false means enough loaded rows already exist, so
                // they are inserted with no request.
                if (queryResult != null && !queryResult.needLoad) {
                    AppLogger.debug(TEST_TAG, "向后预加载-有业务数据，直接insert到ui视图中")
                    // The result passed here is the query range itself, not a join result.
                    callBack.onInsertDataDirect(queryResult)
                } else {
                    AppLogger.debug(TEST_TAG, "向后预加载-没有任何处理")
                    // Reached when the query returned null, for example when the anchor is last in
                    // the list.
                    callBack.onLoadingStatusReset()
                    BusinessOmegaHelper.report("query_model_null_or_noneed", REPORT_SCENE_BEHIND)
                }
            }
        }

        /**
         * 开始预加载（上一个小分页）
         */
        fun startPreLoadInFront(scopeContext: ScopeContext, shopId: String, loadType: Int,
                                model: RecyclerModel, modelIsInUiManager: Boolean, cacheUnFoldDataList: MutableList<RecyclerModel>?
                                , callBack: BusinessUiCallBack, cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>
                                , cacheModelList: ArrayList<BusinessGoodsItemRvModel>, paramItemList: ArrayList<String>) {
            // The batch size 0 falls back to mPreLoadItemAmount; the front flow mirrors the behind
            // flow with queryItemsInFront and joinParamToFront.
            val queryResult = queryItemsInFront(model, modelIsInUiManager, cacheUnFoldDataList, 0)
            // Only a non-null result that needs loading leads to a request.
            if (queryResult != null && queryResult.needLoad) {
                AppLogger.debug(TEST_TAG, "向前预加载-准备查找参数")
                // Fills the caller's collections in place; the request sends the same
                // paramItemList.
                val queryResultModels = joinParamToFront(model, cacheUnFoldDataList, cateIdAndItemId2ModelMap, cacheModelList, paramItemList, 0)
                if (queryResultModels != null && queryResultModels.needLoad) {
                    // A non-null join result always has needLoad true, so an empty paramItemList
                    // is what stops the request.
                    if (paramItemList.isNotEmpty()) {
                        AppLogger.debug(TEST_TAG, "向前预加载-发起请求")
                        val businessRepo = BusinessRepo.getInstance(scopeContext)
                        // Same repository call and literal 1 as the behind flow.
                        businessRepo.getItems(scopeContext, shopId, paramItemList, loadType, 1, object : BusinessRepo.BusinessGetItemsCallBack {
                            // Unlike the behind flow, a failure here resets the loading state and
                            // shows the error message, rather than calling onLoadDataFailed.
                            override fun onFailure(errMsg: String, errCode: Int) {
                                AppLogger.debug(TEST_TAG, "向前预加载-失败返回")
                                callBack.onLoadingStatusReset()
                                callBack.onShowAbnormalView(errMsg)
                            }

                            // Applies the response before re-querying, as in the behind flow.
                            override fun onSuccess(data: BusinessItemsEntity) {
                                AppLogger.debug(TEST_TAG, "向前预加载-成功返回，开始更新ui")
                                // Must precede the re-query so that the check sees the applied
                                // response.
                                callBack.onUpdateCacheDataSource(data)
                                // The re-query uses the same anchor and UI-manager flag as the
                                // first query, so its range is measured the same way.
                                val queryResultAfter = queryItemsInFront(model, modelIsInUiManager, cacheUnFoldDataList, 0)
                                // Inserts only when the re-query finds enough loaded rows; a null
                                // or still-needs-loading result falls to the reset branch.
                                if (queryResultAfter != null && !queryResultAfter.needLoad) {
                                    callBack.onInsertDataFromApi(queryResultAfter)
                                } else {
                                    // Scene number 1 matches REPORT_SCENE_FRONT.
                                    callBack.onLoadingStatusReset()
                                    BusinessOmegaHelper.report("query_model_null", REPORT_SCENE_FRONT)
                                }
                                AppLogger.debug(TEST_TAG, "向前预加载-成功返回-更新ui成功")
                            }
                        })
                    } else {
                        AppLogger.debug(TEST_TAG, "向前预加载-参数为空？")
                        callBack.onLoadingStatusReset()
                        BusinessOmegaHelper.report("param_list_null", REPORT_SCENE_FRONT)
                    }
                } else {
                    AppLogger.debug(TEST_TAG, "向前预加载-model为空？不用网络请求？")
                    callBack.onLoadingStatusReset()
                    BusinessOmegaHelper.report("join_model_null", REPORT_SCENE_FRONT)
                }
            } else {
                AppLogger.debug(TEST_TAG, "向前预加载-为空或者false")
                // needLoad false: the loaded rows before the anchor are inserted directly.
                if (queryResult != null && !queryResult.needLoad) {
                    AppLogger.debug(TEST_TAG, "向前预加载-有业务数据，直接insert到ui视图中")
                    // Passes the query's own range, ending at the anchor's index.
                    callBack.onInsertDataDirect(queryResult)
                } else {
                    AppLogger.debug(TEST_TAG, "向前预加载-没有任何处理")
                    callBack.onLoadingStatusReset()
                    BusinessOmegaHelper.report("query_model_null_or_noneed", REPORT_SCENE_FRONT)
                }
            }
        }

        /**
         * 有数据就显示，没有就网络请求，特殊样式场景：中间样式
         */
        fun startPreLoadInMiddle(scopeContext: ScopeContext, context: Context,
                                 shopId: String, loadType: Int, preModel: RecyclerModel
                                 , preModelIsInUiManager: Boolean, nextModel: RecyclerModel, nextModelIsInUiManager: Boolean
                                 , cacheUnFoldDataList: MutableList<RecyclerModel>?,
                                 cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>,
                                 cacheModelList: ArrayList<BusinessGoodsItemRvModel>, paramItemList: ArrayList<String>,
                                 callBack: BusinessUiCallBack) {
            // The middle flow checks both sides of preModel and nextModel, using
            // preLoadItemAmountMiddle for both.
            AppLogger.debug(TEST_TAG, "从中间预加载 - 开始")
            // 查询前后两个 model 之间是否需要加载
            val queryResult = queryItemsInMiddle(context, cacheUnFoldDataList, preModel, preModelIsInUiManager,
                    nextModel, nextModelIsInUiManager)
            // Only a non-null result that needs loading leads to a request.
            if (queryResult != null && queryResult.needLoad) {
                AppLogger.debug(TEST_TAG, "从中间预加载-准备查找参数")
                // joinParamInMiddle clears and refills the caller's collections with the back
                // side's entries first, then the front side's.
                val queryResultModels = joinParamInMiddle(context, cacheUnFoldDataList, preModel, nextModel,
                        cateIdAndItemId2ModelMap, cacheModelList, paramItemList)
                // joinParamInMiddle may return a single side's result; either way, paramItemList
                // decides whether a request is sent.
                if (queryResultModels != null && queryResultModels.needLoad) {
                    if (paramItemList.isNotEmpty()) {
                        AppLogger.debug(TEST_TAG, "从中间预加载-发起请求")
                        val businessRepo = BusinessRepo.getInstance(scopeContext)
                        // Same repository call and literal 1 as the front and behind flows.
                        businessRepo.getItems(scopeContext, shopId, paramItemList, loadType, 1, object : BusinessRepo.BusinessGetItemsCallBack {
                            // A failure only calls onLoadDataFailed.
                            override fun onFailure(errMsg: String, errCode: Int) {
                                AppLogger.debug(TEST_TAG, "从中间预加载-失败返回")
                                callBack.onLoadDataFailed()
                            }

                            override fun onSuccess(data: BusinessItemsEntity) {
                                AppLogger.debug(TEST_TAG, "从中间预加载-成功返回，开始更新ui")
                                // Applied before the re-query so that the re-query sees the
                                // response.
                                callBack.onUpdateCacheDataSource(data)
                                // Re-queries both sides with the same anchors and flags as the
                                // first call.
                                val queryResultAfter = queryItemsInMiddle(context, cacheUnFoldDataList, preModel, preModelIsInUiManager,
                                        nextModel, nextModelIsInUiManager)
                                if (queryResultAfter != null && !queryResultAfter.needLoad) {
                                    callBack.onInsertDataFromApi(queryResultAfter)
                                } else {
                                    // Unlike the front and behind flows, this path and the other
                                    // no-request paths in this method only report and do not call
                                    // onLoadingStatusReset.
                                    BusinessOmegaHelper.report("query_model_null", REPORT_SCENE_MIDDLE)
                                }
                                AppLogger.debug(TEST_TAG, "从中间预加载-成功返回-更新ui成功")
                            }
                        })
                    } else {
                        AppLogger.debug(TEST_TAG, "从中间预加载-参数为空？")
                        BusinessOmegaHelper.report("param_list_null", REPORT_SCENE_MIDDLE)
                    }
                } else {
                    AppLogger.debug(TEST_TAG, "从中间预加载-model为空？不用网络请求？")
                    // This report passes scene 3, while the other reports in this method pass 2.
                    BusinessOmegaHelper.report("join_model_null", REPORT_SCENE_BEHIND)
                }
            } else {
                AppLogger.debug(TEST_TAG, "从中间预加载-为空或者false")
                // needLoad false: the rows around both anchors are inserted directly from the
                // combined range.
                if (queryResult != null && !queryResult.needLoad) {
                    AppLogger.debug(TEST_TAG, "从中间预加载-有业务数据，直接insert到ui视图中")
                    callBack.onInsertDataDirect(queryResult)
                } else {
                    AppLogger.debug(TEST_TAG, "从中间预加载-没有任何处理")
                    BusinessOmegaHelper.report("query_model_null_or_noneed", REPORT_SCENE_MIDDLE)
                }
            }
        }

        /**
         * 有数据就插入，没有就网络请求，特殊样式场景：中间样式，点击切换tab
         */
        fun switchTabFromUser(scopeContext: ScopeContext, context: Context,
                              shopId: String, loadType: Int, preModel: RecyclerModel,
                              preModelIsInUiManager: Boolean, nextModel: RecyclerModel,
                              nextModelIsInUiManager: Boolean, cacheUnFoldDataList: MutableList<RecyclerModel>?,
                              cateIdAndItemId2ModelMap: HashMap<String, BusinessGoodsItemRvModel>,
                              cacheModelList: ArrayList<BusinessGoodsItemRvModel>,
                              paramItemList: ArrayList<String>,
                              callBack: BusinessUiCallBack) {
            // Follows the middle flow, but for a tab switch made by the user: it shows a loading
            // view, uses getItemsShowLoading, and shows an error view when data is still missing.
            AppLogger.debug(TEST_TAG, "用户手动切换tab === 内部开始")
            // 查询前后两个 model 之间是否需要加载
            val queryResult = queryItemsInMiddle(context, cacheUnFoldDataList, preModel, preModelIsInUiManager,
                    nextModel, nextModelIsInUiManager)
            // Only a non-null result that needs loading leads to a request.
            if (queryResult != null && queryResult.needLoad) {
                AppLogger.debug(TEST_TAG, "用户手动切换tab-准备查找参数")
                // Fills the caller's collections in place, back side first, then front side.
                val queryResultModels = joinParamInMiddle(context, cacheUnFoldDataList, preModel, nextModel,
                        cateIdAndItemId2ModelMap, cacheModelList, paramItemList)
                if (queryResultModels != null && queryResultModels.needLoad) {
                    if (paramItemList.isNotEmpty()) {
                        AppLogger.debug(TEST_TAG, "用户手动切换tab-发起请求")
                        // The loading view is shown only when a request is about to be sent, after
                        // both checks have passed.
                        callBack.onShowLoadingView()
                        val businessRepo = BusinessRepo.getInstance(scopeContext)
                        // Uses getItemsShowLoading instead of getItems, with the same arguments,
                        // including the literal 1.
                        businessRepo.getItemsShowLoading(scopeContext, shopId, paramItemList, loadType, 1, object : BusinessRepo.BusinessGetItemsCallBack {
                            // A failure shows the error message; no reset call is made here.
                            override fun onFailure(errMsg: String, errCode: Int) {
                                AppLogger.debug(TEST_TAG, "用户手动切换tab-失败返回")
                                callBack.onShowAbnormalView(errMsg)
                            }

                            // Applies the response before re-querying, as in the other flows.
                            override fun onSuccess(data: BusinessItemsEntity) {
                                AppLogger.debug(TEST_TAG, "用户手动切换tab-成功返回，开始更新ui")
                                callBack.onUpdateCacheDataSource(data)
                                // Re-queries both sides with the same anchors and flags.
                                val queryResultAfter = queryItemsInMiddle(context, cacheUnFoldDataList, preModel,
                                        preModelIsInUiManager, nextModel, nextModelIsInUiManager)
                                if (queryResultAfter != null && !queryResultAfter.needLoad) {
                                    callBack.onInsertDataFromApi(queryResultAfter)
                                } else {
                                    AppLogger.debug(TEST_TAG, "用户手动切换tab === 网络请求回来还是没有数据")
                                    // If the rows are still missing after a successful response,
                                    // the error view is shown with the default message from
                                    // ErrorMessageHelper, and the miss is reported with scene 4.
                                    callBack.onShowAbnormalView(ErrorMessageHelper.defaultMessage())
                                    BusinessOmegaHelper.report("query_model_null", REPORT_SCENE_SWITCH_TAB)
                                }
                                AppLogger.debug(TEST_TAG, "用户手动切换tab-成功返回-更新ui成功")
                            }
                        })
                    } else {
                        AppLogger.debug(TEST_TAG, "用户手动切换tab-参数为空？")
                        BusinessOmegaHelper.report("param_list_null", REPORT_SCENE_SWITCH_TAB)
                    }
                } else {
                    AppLogger.debug(TEST_TAG, "用户手动切换tab-model为空？不用网络请求？")
                    BusinessOmegaHelper.report("join_model_null", REPORT_SCENE_SWITCH_TAB)
                }
            } else {
                AppLogger.debug(TEST_TAG, "用户手动切换tab-为空或者false")
                if (queryResult != null && !queryResult.needLoad) {
                    AppLogger.debug(TEST_TAG, "用户手动切换tab-有业务数据，直接insert到ui视图中")
                    callBack.onInsertDataDirect(queryResult)
                } else {
                    AppLogger.debug(TEST_TAG, "用户手动切换tab-没有任何处理")
                    BusinessOmegaHelper.report("query_model_null_or_noneed", REPORT_SCENE_SWITCH_TAB)
                }
            }
        }

    }
}
