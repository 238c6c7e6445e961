package com.didi.global.fintech.membership.device

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp

/**
 * The answer to a device block, unblock, trust or delete: errno 0 when the server applied it.
 */
class DeviceOperateResp : MBaseResp()
