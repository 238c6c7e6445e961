/*
 * Renders a string as a square QR code bitmap. ZXing encodes it into a bit matrix, set modules
 * become opaque black entries in an int array, and the array is copied into a new ARGB bitmap. If
 * encoding or bitmap allocation fails, the error is logged and reported, and null is returned.
 */
package com.didi.global.fintech.cashier.base.zxing

import android.graphics.Bitmap

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.E_SCENE_SODA
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.Hashtable

object QRCodeUtils {
    private const val BLACK: Int = -0x1000000//0xff000000

    fun createQRCode(str: String, widthAndHeight: Int): Bitmap? {
        val hints = Hashtable<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        // A zero margin drops the quiet zone, so the code fills the whole area.
        hints[EncodeHintType.MARGIN] = 0
        // Level H, the highest correction, keeps the code readable when partly damaged or covered.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        val matrix: BitMatrix
        try {
            matrix = MultiFormatWriter().encode(
                str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints
            )
        } catch (e: Exception) {
            CashierLog.e("QRCodeUtils", e)
            CashierOmegaSDK.reportCustomException(E_SCENE_SODA, e)
            CashierOmegaSDK.trackExceptionEvent(E_SCENE_SODA, e.message ?: "createQRCode fail")
            return null
        }

        // Size comes from the matrix, which can exceed widthAndHeight when that is too small for
        // the code.
        val width: Int = matrix.width
        val height: Int = matrix.height
        // Unset entries stay 0, which is fully transparent, not white.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (matrix.get(x, y)) {
                    pixels[y * matrix.width + x] = BLACK
                }
            }
        }

        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            CashierLog.e("QRCodeUtils", e)
            CashierOmegaSDK.reportCustomException(E_SCENE_SODA, e)
            CashierOmegaSDK.trackExceptionEvent(E_SCENE_SODA, e.message ?: "createQRCode fail")
            return null
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
