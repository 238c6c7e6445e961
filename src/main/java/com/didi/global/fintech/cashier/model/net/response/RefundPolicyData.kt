package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * The policy of a refund to the balance (RefundPolicyInfo.policyInfo).
 */
class RefundPolicyData : Serializable
