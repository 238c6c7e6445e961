package com.didi.payment.base.service.bnpl

import android.content.Context
import androidx.core.util.Consumer

/**
 * description: 对外推出帐户相关服务
 */
interface IBnplAccountService {

    /**
     * 查询手机号和区号
     *
     * @param context 上下文
     * @param encodeData 手机号打码数据（13***78）
     * @param consumer 查询结果回调
     */
    fun queryPhoneData(context: Context, encodeData: String?, consumer: Consumer<PhoneData?>)
}
