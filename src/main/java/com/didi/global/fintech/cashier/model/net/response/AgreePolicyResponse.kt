package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * The cashier's answer to agreeing to its policy (ICashierPolicyProcessor).
 */
class AgreePolicyResponse : Serializable
