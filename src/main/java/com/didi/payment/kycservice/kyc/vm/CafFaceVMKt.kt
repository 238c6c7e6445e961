/*
 * Caps the retries CafFaceVM makes while polling for the face result.
 */
package com.didi.payment.kycservice.kyc.vm

const val MAX_POLL_COUNT = 10
