/*
 * EventBus event posted when a KYC step ends, with the KYC result status (2 after the quick KYC
 * signature of the home pop-up was submitted).
 */
package com.didi.payment.base.event

class KycFinishEvent(val kycResultStatus: Int)
