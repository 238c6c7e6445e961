/*
 * Holds the string names of the actions that the order map components recognise in plugin calls,
 * plus two parameter key names. The values are compile-time constants, so they can serve as when
 * branch labels. The full-screen presenter matches the two zoom actions only after appending the
 * page id.
 */
package com.didi.soda.order.component.unimap

class OrderUniMapConst {
    companion object {

        /**
         * These are key names, not actions. Changing a value breaks any caller that still sends
         * the old key.
         */
        const val paramsKey = "params"

        const val offsetKey = "offset"

        /**
         * 设置 best view padding
         */
        const val setBestViewPaddingAction = "setBestViewPadding"

        /**
         * 清空地图
         */
        const val clearMapWithEmptyAction = "clearMapWithEmptyAction"

        /**
         * 展示商户以及用户位置信息
         */
        const val showBusinessAndUserMarkerAction = "showBusinessAndUserMarker"

        const val showMapWithBusinessPrepareAction = "showMapWithBusinessPrepare"

        /**
         * 清空地图只保留商户 logo 信息
         */
        const val showMapWithOnlyBusinessMarkerAction = "showMapWithOnlyBusinessMarker"

        const val showRiderForBusinessPrepareAction = "showRiderForBusinessPrepare"

        /**
         * 骑手配送路线
         */
        const val showMapWithBusinessDeliveryAction = "showMapWithBusinessDelivery"

        /**
         * 绘制骑手取餐路线
         */
        const val showMapRiderTokenAction = "showMapRiderToken"

        /**
         * 绘制骑手送达路线
         */
        const val showMapRiderArriveAction = "showMapRiderArrive"

        /**
         * 清空地图信息
         */
        const val learMapAction = "learMap"

        /**
         * best view
         */
        const val centerBestViewAction = "centerBestView"

        /**
         * 更新气泡信息
         */
        const val updateBubbleContentAction = "updateBubbleContent"

        /**
         * 平滑移动到落点
         */
        const val slidingRiderAction = "slidingRider"

        /**
         * 更新用户位置信息
         */
        const val showUserLocationMarkerAction = "showUserLocationMarker"

        /**
         * 移除用户位置信息
         */
        const val removerUserLocationMarkerAction = "removerUserLocationMarker"

        /**
         * Like most entries, the value drops the Action suffix that the constant's name has, so
         * callers must send the exact value string and not the constant name.
         */
        const val updateMapScrollOffsetAction = "updateMapScrollOffset"

        /** 地图放大 */
        const val mapZoomInEventAction = "mapZoomInEvent"
        /** 地图缩小 */
        const val mapZoomOutEventAction = "mapZoomOutEvent"
    }
}
