/*
 * One callback handles an agree-policy response, and the other shows the privacy policy from pay
 * info.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.AgreePolicyResponse
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse

/**
 * 用于处理隐私数据
 */
interface ICashierPolicyProcessor : ICashierBaseProcessor {

  fun onPolicyProcess(response: AgreePolicyResponse)

  /**
   * The response is nullable, so a missing pay info must be handled.
   */
  fun onShowPrivacyPolicy(response: PayInfoResponse?)
}
