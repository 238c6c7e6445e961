package com.didi.payment.utilities.resp

import com.didi.payment.commonsdk.net.WBaseResp

/** The wallet server's answer to a coupon (cashback) query of a payment. */
class CsCashbackResp : WBaseResp()
