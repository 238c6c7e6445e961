package com.didi.payment.creditcard.consts

/**
 * PM厅页面,绑卡扫卡来源ID
 */
enum class ChannelSignSourceID(val value: Int) {

    /**
     *详情页ticket证件信息上传
     */
    PM_DETAIL_TICKET_RESIGN(43),

    /**
     * 详情页NUBANK证件信息上传(二次认证)
     */
    PM_DETAIL_NUBANK_SIGN(44),

    /**
     * 详情页NUBANK证件信息上传(首次认证)
     */
    PM_DETAIL_NUBANK_RESIGN(45),

    /**
     *列表页ticket证件信息上传
     */
    PM_LIST_TICKET_SIGN(46),

    /**
     * 列表页NUBANK证件信息上传
     */
    PM_LIST_NUBANK_SIGN(47),

    /**
     * 侧边栏支付方式管理
     */
    PAGE_SIDEBAR(2),

    /**
     * 新增主端收银台支付方式设置入口
     */
    PAGE_MAIN_CASHIER(34),

    /**
     * 新增主端支付方式选择页
     */
    PAGE_SODA_PM_SELECT(35),

}
