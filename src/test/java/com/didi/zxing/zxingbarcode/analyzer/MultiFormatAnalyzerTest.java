/*
 * Tests MultiFormatAnalyzer with synthetic QR images that ZXing's QRCodeWriter builds from LINK.
 * One test feeds a CameraX-style ImageProxy whose Y plane holds the code turned, and expects one
 * result carrying the link and the frame's rotation of 90. The other feeds NV21 arrays straight to
 * analyze: it reads a light-on-dark code and gets null for a white frame. The helpers qr, nv21,
 * frame and plane build these inputs from plain byte arrays with neutral chroma.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiFormatAnalyzerTest {

    private static final String LINK = "https://soda.example/shop/42";

    /** A camera frame turned 90 degrees, in YUV_420_888 planes: the scanner reads the code and hands it on. */
    @Test
    public void aCameraFrameIsConvertedTurnedAndRead() throws WriterException {
        int size = 240;
        byte[] luma = qr(size, false);
        ImageProxy frame = frame(size, luma, 90);
        // A one-slot array lets the anonymous listener store the results; the asserts read it
        // right after analyze returns, so they expect the listener to have been called by then.
        BarcodeResult[][] found = new BarcodeResult[1][];
        new MultiFormatAnalyzer(true, null, null).analyze(frame, new Analyzer.OnAnalyzeListener() {
            @Override
            public void onSuccess(BarcodeResult[] barcodeResults) {
                found[0] = barcodeResults;
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        assertEquals(1, found[0].length);
        assertEquals(LINK, found[0][0].getText());
        assertEquals(90, found[0][0].getFrameMetadata().getRotation());
    }

    /** A light code on dark ground is read from the inverted frame; a blank frame gives nothing. */
    @Test
    public void anInvertedCodeIsReadAndABlankFrameIsNot() throws WriterException {
        int size = 240;
        MultiFormatAnalyzer analyzer = new MultiFormatAnalyzer(false, null, null);
        com.didi.dqr.Result[] results = analyzer.analyze(nv21(qr(size, true)), size, size);
        assertEquals(LINK, results[0].getText());
        assertEquals(com.didi.dqr.BarcodeFormat.QR_CODE, results[0].getBarcodeFormat());
        byte[] blank = new byte[size * size];
        Arrays.fill(blank, (byte) 255);
        // An all-white frame gives null rather than an empty array.
        assertNull(analyzer.analyze(nv21(blank), size, size));
    }

    private static byte[] qr(int size, boolean inverted) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, size, size);
        byte[] luma = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Without inversion a dark module maps to 0 and a light one to 255; inversion
                // swaps them, since true != true is false, which gives 255 for a dark module.
                luma[y * size + x] = (byte) (matrix.get(x, y) != inverted ? 0 : 255);
            }
        }
        return luma;
    }

    private static byte[] nv21(byte[] luma) {
        // NV21 is a full-size Y plane followed by chroma at half that size: 240 by 240 gives 57600
        // luma bytes and 86400 in all.
        byte[] data = Arrays.copyOf(luma, luma.length * 3 / 2);
        // 128 is the neutral chroma value, which leaves a grey-level image.
        Arrays.fill(data, luma.length, data.length, (byte) 128);
        return data;
    }

    /** The frame the camera would give of the code when held turned: its Y plane holds the code turned back by the rotation. */
    private static ImageProxy frame(int size, byte[] upright, int rotation) {
        byte[] turned = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Turning this plane 90 degrees clockwise gives back the upright code: the
                // top-left pixel of the turned plane is the upright top-right one, column 239 of
                // row 0.
                turned[y * size + x] = upright[x * size + (size - 1 - y)];
            }
        }
        byte[] chroma = new byte[size * size / 4];
        Arrays.fill(chroma, (byte) 128);
        // The U and V planes share one 120 by 120 array of neutral chroma, each with a pixel
        // stride of 1.
        ImageProxy.PlaneProxy[] planes = {plane(turned, size, 1), plane(chroma, size / 2, 1), plane(chroma, size / 2, 1)};
        return new ImageProxy() {
            public int getWidth() { return size; }
            public int getHeight() { return size; }
            public PlaneProxy[] getPlanes() { return planes; }
            public ImageInfo getImageInfo() { return () -> rotation; }
            public void close() { }
        };
    }

    private static ImageProxy.PlaneProxy plane(byte[] bytes, int rowStride, int pixelStride) {
        return new ImageProxy.PlaneProxy() {
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
        };
    }
}
