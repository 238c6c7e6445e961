/*
 * Computes MD5 digests of byte arrays or streams and renders them as lowercase hex text; md5Hex
 * chains the stream digest through encodeHex with hexDigits.
 */
package com.didi.tools.ultron.loader.util

import java.io.InputStream
import java.security.MessageDigest

object DigestUtils {
    @JvmField
    val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Each byte becomes two chars, high nibble first, so the output is twice as long; with
     * hexDigits the byte 0xA5 yields 'a' then '5'. toDigits needs at least 16 entries.
     */
    fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
        val l = data.size
        val out = CharArray(l shl 1)
        var i = 0
        var j = 0
        while (i < l) {
            // Masking before the shift drops the sign bits a negative byte gains in toInt, keeping
            // the index within 0 to 15.
            out[j++] = toDigits[(0xF0 and data[i].toInt()) ushr 4]
            out[j++] = toDigits[0x0F and data[i].toInt()]
            i++
        }
        return out
    }

    fun md5(data: ByteArray): ByteArray {
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(data)
        return messageDigest.digest()
    }

    /**
     * The stream is read to its end but left open, so closing stays with the caller.
     */
    fun md5Hex(inputStream: InputStream) = String(encodeHex(md5(inputStream), hexDigits))

    /**
     * 获取文件的md5
     */
    fun md5(inputStream: InputStream): ByteArray {
        val buffer = ByteArray(1024)
        val messageDigest = MessageDigest.getInstance("MD5")

        while (true) {
            val count = inputStream.read(buffer, 0, buffer.size)
            if (count == -1) {
                return messageDigest.digest()
            } else {
                messageDigest.update(buffer, 0, count)
            }
        }
    }
}
