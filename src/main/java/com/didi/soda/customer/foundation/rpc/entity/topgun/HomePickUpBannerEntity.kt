/*
 * Holds the home-page banner for pick-up mode: titles, button text, link, background image and a
 * list of secondary images. It implements Serializable directly rather than IEntity.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import java.io.Serializable

/**
 * 首页自提模式下的banner
 */
class HomePickUpBannerEntity : Serializable {

    /**
     * 主标题
     */
    var title: String? = null

    /**
     * 副标题
     */
    var subTitle: String? = null

    /**
     * 按钮文案
     */
    var btnText: String? = null

    /**
     * 链接文案
     */
    var link: String? = null

    /**
     * 背景图
     */
    var bgImg: String? = null

    /**
     * 副图
     */
    var subImgList: List<String>? = null

    companion object {
        /**
         * Pins the Java serialization version of this class.
         */
        private const val serialVersionUID = 4192394766831652414L
    }
}
