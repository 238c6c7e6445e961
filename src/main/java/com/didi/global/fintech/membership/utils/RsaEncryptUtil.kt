package com.didi.global.fintech.membership.utils

import android.content.Context
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo

/**
 * Encrypts a password for the membership server with its RSA public key (RSA/ECB/PKCS1Padding,
 * Base64), the setting "membership.rsa_public_key" (Base64 of the X.509 key). Without a usable
 * key the answer is null.
 */
object RsaEncryptUtil {
    const val RSA_PUBLIC_KEY_SETTING = "membership.rsa_public_key"

    @JvmStatic
    fun getRSAData(context: Context?, content: String?): String? =
        GlobalEncryptKeyInfo().encryptWithRSA(content, System.getProperty(RSA_PUBLIC_KEY_SETTING))
}
