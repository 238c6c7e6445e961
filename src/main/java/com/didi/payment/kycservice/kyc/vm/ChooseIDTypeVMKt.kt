/*
 * Holds the verify type codes that CafFaceVM.getVerifyType chooses between, plus a separate
 * ID-type poll limit.
 */
package com.didi.payment.kycservice.kyc.vm

const val VERIFY_TYPE_CNH = 2001

const val VERIFY_TYPE_RG = 2002

const val ID_TYPE_MAX_POLL_COUNT = 10
