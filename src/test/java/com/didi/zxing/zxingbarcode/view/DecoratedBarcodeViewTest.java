/*
 * Checks that DecoratedBarcodeView, hosted in a plain Robolectric activity, decodes a still
 * picture passed to scanImageAsync and reports it through its callback. The picture is a 300 by
 * 300 bitmap drawn pixel by pixel from a QR matrix. The test polls until the callback has added a
 * result or 10 s have passed.
 */
package com.didi.zxing.zxingbarcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecoratedBarcodeViewTest {

    /** A picture with a QR code, given to the scanner view: its callback gets the code's text. */
    @Test
    public void aPictureGivenToTheScannerIsRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecoratedBarcodeView scanner = new DecoratedBarcodeView(activity);
        activity.setContentView(scanner);
        List<BarcodeResult> results = new ArrayList<>();
        scanner.setCallback(results::add);

        BitMatrix matrix = new QRCodeWriter().encode("https://soda.example/coupon/7", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        scanner.scanImageAsync(picture);

        long end = System.currentTimeMillis() + 10_000;
        // Idles the main looper between sleeps so that a result posted back to the main thread can
        // reach the callback; the loop ends on the first result or at the deadline.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one result is expected, marked as coming from an image and carrying a bitmap.
        assertEquals(1, results.size());
        assertEquals("https://soda.example/coupon/7", results.get(0).getText());
        assertEquals(BarcodeResult.SourceType.IMAGE, results.get(0).getSourceType());
        assertTrue(results.get(0).getBitmap() != null);
    }
}
