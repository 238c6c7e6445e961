package com.didi.global.fintech.service.status

import androidx.annotation.IntDef
import com.didi.global.fintech.service.status.SofiStatusService.Companion.AUTH_CANCEL
import com.didi.global.fintech.service.status.SofiStatusService.Companion.AUTH_SUCCESS
import com.didi.global.fintech.service.status.SofiStatusService.Companion.LOCK_DEVICE
import com.didi.global.fintech.service.status.SofiStatusService.Companion.LOGIN_CANCEL
import com.didi.global.fintech.service.status.SofiStatusService.Companion.LOGIN_FREEZE
import com.didi.global.fintech.service.status.SofiStatusService.Companion.LOGIN_SUCCESS
import com.didi.global.fintech.service.status.SofiStatusService.Companion.LOGOUT
import com.didi.global.fintech.service.status.SofiStatusService.Companion.TOKEN_EXPIRE
import com.didi.global.fintech.service.status.SofiStatusService.Companion.UN_KNOWN

/**
 * Sofi业务登陆状态：SofiStatusService 中的 UN_KNOWN … LOGOUT
 */
@IntDef(UN_KNOWN, AUTH_SUCCESS, AUTH_CANCEL, LOGIN_SUCCESS, LOGIN_CANCEL, LOGIN_FREEZE, TOKEN_EXPIRE, LOCK_DEVICE, LOGOUT)
@Retention(AnnotationRetention.SOURCE)
annotation class SofiStatusType
