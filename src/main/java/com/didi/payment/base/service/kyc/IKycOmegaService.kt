/*
 * Reports a KYC event using a URL and a status string.
 */
package com.didi.payment.base.service.kyc

interface IKycOmegaService {
    fun kycOmega(url:String,status:String)
}
