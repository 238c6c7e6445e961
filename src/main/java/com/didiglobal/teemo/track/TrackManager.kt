/*
 * Builds a WatchData from one call's raw tracking fields, hands it to TeemoWatcherService, then
 * sends reports through LamboNetwork. It sends one type "1" report, then one type "2" report for
 * each entry in errorAttrsList. The lambo info JSON is parsed with Gson, and a parse failure
 * leaves it null. The watcher sees bffPath before it is cut to its last segment, and every report
 * after that carries the cut form. All reports share the caller's extraAttrsMap.
 */
package com.didiglobal.teemo.track

import com.didiglobal.lambo.LamboNetwork
import com.didiglobal.lambo.track.NetworkInfo
import com.didiglobal.teemo.model.LamboInfo
import com.didiglobal.teemo.model.NetTrackData
import com.didiglobal.teemo.model.WatchData
import com.google.gson.Gson

object TrackManager {

    /**
     * Cuts after the last "." first and then after the last "/". For example, "/a/b.c/d" becomes
     * "c/d" and then "d", and "/gw/user/info" becomes "info". A path with neither character comes
     * back unchanged.
     */
    fun trimToLastSegment(path: String): String {
        var path = path
        if (path.contains(".")) {
            path = path.substring(path.lastIndexOf(".") + 1)
        }
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1)
        }
        return path
    }

    fun trackErrorAttrs(watchData: WatchData, errorAttrsList: List<NetTrackData>) {
        for (data in errorAttrsList) {
            // The three keys are overwritten on each pass, so each type "2" report carries only
            // its own entry. After the loop the map still holds the last entry's values.
            watchData.extraAttrsMap["key_name"] = data.name
            watchData.extraAttrsMap["key_path"] = data.keyPath
            watchData.extraAttrsMap["key_value"] = data.keyValue
            trackNetworkInfo("2", watchData)
        }
    }

    fun trackNetworkInfo(type: String, watchData: WatchData) {

        val info = NetworkInfo(
            watchData.errNo, watchData.errMsg, watchData.bffPath,
            (watchData.httpCode).toString(), watchData.traceID, type, watchData.extraAttrsMap
        )
        LamboNetwork.get(watchData.lamboInfo?.traceName)
            .track(watchData.bffPath, watchData.businessAttrsMap, info)

    }

    fun trackDefault(watchData: WatchData) {
        trackNetworkInfo("1", watchData)
    }

    fun track(
        httpCode: Int,
        lamboInfo: String?,
        bffPath: String?,
        traceID: String?,
        errNo: String?,
        errMsg: String?,
        response: String?,
        extraAttrsMap: MutableMap<String, Any?>,
        errorAttrsList: List<NetTrackData>
    ) {

        val data = WatchData(
            httpCode, null, bffPath, traceID, errNo, errMsg,
            response, extraAttrsMap
        )


        //lamboInfo不为空时，将json解析为LamboInfo类，解析失败则为null
        if (lamboInfo != null && lamboInfo.isNotEmpty()) {
            var linfo: LamboInfo? = null
            try {
                linfo = Gson().fromJson(lamboInfo, LamboInfo::class.java)
            } catch (e: Exception) {
                //ignore
            }
            data.lamboInfo = linfo
        }

        //监听监听数据，推送信息
        //这里处理 bff_path 路由问题:
        TeemoWatcherService.getInstance().watcher(data)
        if (data.bffPath?.isNotEmpty() == true) {
            data.bffPath = trimToLastSegment(data.bffPath!!)
        }
        //上报类型 "1"
        trackDefault(data)
        //逐条上报 errorAttrsList，类型 "2"
        trackErrorAttrs(data, errorAttrsList)

    }


}
