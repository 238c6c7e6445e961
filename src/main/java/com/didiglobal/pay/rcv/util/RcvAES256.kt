/*
 * Encrypts a verification input (the PIN) with the step's key before it leaves the device:
 * AES-256-CBC with PKCS#5 padding and a random IV; the answer is Base64 of IV followed by the
 * cipher text. The key is the Base64 key the server sent, or, when that is no 32-byte key, the
 * SHA-256 digest of the text.
 */
package com.didiglobal.pay.rcv.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object RcvAES256 {

    private const val IV_LENGTH = 16

    fun key(encKey: String): ByteArray {
        val decoded = try {
            Base64.decode(encKey, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
        return if (decoded != null && decoded.size == 32) decoded
        else MessageDigest.getInstance("SHA-256").digest(encKey.toByteArray(Charsets.UTF_8))
    }

    fun encrypt(content: String, encKey: String): String {
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key(encKey), "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

}
