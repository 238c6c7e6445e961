/*
 * Models the sign-off reply, adding no fields of its own beyond MBaseResp.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp

class  SignOffResp :MBaseResp()
