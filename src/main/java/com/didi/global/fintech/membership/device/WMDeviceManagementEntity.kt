package com.didi.global.fintech.membership.device

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp

/**
 * The answer to a device-list page request (GET device/list); errno 0 when the page was read.
 */
class WMDeviceManagementEntity : MBaseResp()
