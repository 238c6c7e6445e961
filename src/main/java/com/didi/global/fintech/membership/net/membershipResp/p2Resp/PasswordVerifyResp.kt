/*
 * Models the password-verify reply, adding no fields of its own beyond MBaseResp.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp

class  PasswordVerifyResp :MBaseResp()
