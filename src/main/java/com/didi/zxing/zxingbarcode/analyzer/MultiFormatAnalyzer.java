/*
 * Decodes barcodes from a luminance region by trying a chain of binarizers with a reader built
 * from decoder options. The reader is either a QR-only multi reader or a multi-format reader.
 * decodeSource tries OpenCV, hybrid and global-histogram binarizers in turn. On some frames, as
 * paced by frameCount, it also tries a reversed OpenCV binarizer. analyze feeds it the frame as
 * given, then a rotated copy, then the inverted luminance, stopping at the first non-null result.
 * The reader is reset after every frame.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import androidx.annotation.Nullable;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.OpenCVBinarizer;
import com.didi.dqr.PlanarYUVLuminanceSource;
import com.didi.dqr.Reader;
import com.didi.dqr.Result;
import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.dqr.multi.MultipleBarcodeReader;
import com.didi.dqr.multi.qrcode.QRCodeMultiReader;
import com.didi.dqr.qrcode.ErrQRCodeProcessor;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.util.DecodeConfigUtil;
import com.didi.zxing.barcodescanner.DecodeConfig;
import com.didi.zxing.barcodescanner.Decoder;
import com.didi.zxing.barcodescanner.DefaultDecoderFactory;

import java.util.Collection;

/**
 * Decodes barcodes and QR codes, trying several binarizers in turn.
 */
public class MultiFormatAnalyzer extends AreaRectAnalyzer {

    public static final String TAG = "DQR_MultiFormatAnalyzer";

    /**
     * Fixed in the constructor. decodeSource branches on whether it is a MultipleBarcodeReader, a
     * MultiFormatReader or another Reader.
     */
    public final Reader reader;
    /**
     * Scratch buffer for the rotated attempt. It is reallocated only when the frame byte length
     * changes, and dropped in clear.
     */
    public byte[] rotatedData;
    /**
     * Incremented once per analyze call and tested modulo oppositeBinarizerRate to decide when the
     * reversed binarizer runs.
     */
    public int frameCount;

    public MultiFormatAnalyzer(boolean qrOnly, @Nullable DecodeConfig config,
                               @Nullable Collection<BarcodeFormat> formats) {
        DefaultDecoderFactory decoderFactory;
        // Without a config, an empty string is passed to the factory as the extra formats.
        String extraFormats = "";
        if (config != null) {
            extraFormats = config.extraBarcodeFormats();
        }
        decoderFactory = new DefaultDecoderFactory(formats, extraFormats);
        // The decoder is created only to read its decode options, which then configure the reader
        // chosen below.
        Decoder decoder = decoderFactory.createDecoder(null);
        if (qrOnly) {
            QRCodeMultiReader multiReader = new QRCodeMultiReader();
            // The multi reader's decodeMultiple can return several QR results from one frame.
            multiReader.setDecodeOptions(decoder.getDecodeOptions());
            reader = multiReader;
        } else {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // The multi-format reader receives both the base hints and the full decode options.
            multiFormatReader.setHints(decoder.getDecodeOptions().baseHints);
            multiFormatReader.setDecodeOptions(decoder.getDecodeOptions());
            reader = multiFormatReader;
        }
    }

    /**
     * Each later binarizer stage runs only if rawResult is still null. Exceptions thrown by a
     * stage are swallowed, so a null return means every attempted stage failed. Single-result
     * readers wrap their result in an array of length one.
     */
    public final Result[] decodeSource(LuminanceSource source) {

        Result[] rawResult = null;
        try {
            // The OpenCV stage is skipped entirely when its native library failed to load.
            if (!OpenCVBinarizer.isLoadLibraryError()) {
                if (this.reader instanceof MultipleBarcodeReader) {
                    rawResult = ((MultipleBarcodeReader)this.reader).decodeMultiple(
                            new BinaryBitmap(new OpenCVBinarizer(source)));

                } else {
                    if (reader instanceof MultiFormatReader) {
                        rawResult = new Result[]{((MultiFormatReader)reader).decodeWithState(
                                new BinaryBitmap(new OpenCVBinarizer(source)))};
                    } else {
                        rawResult = new Result[]{reader.decode(new BinaryBitmap(new OpenCVBinarizer(source)))};
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }

        // Fall back to the hybrid binarizer.
        if (rawResult == null) {
            try {
                if (this.reader instanceof MultipleBarcodeReader) {
                    rawResult = ((MultipleBarcodeReader)this.reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
                } else {
                    if (reader instanceof MultiFormatReader) {
                        rawResult = new Result[]{((MultiFormatReader)reader).decodeWithState(new BinaryBitmap(new HybridBinarizer(source)))};
                    } else {
                        rawResult = new Result[]{reader.decode(new BinaryBitmap(new HybridBinarizer(source)))};
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }

        // Fall back to the global histogram binarizer.
        if (rawResult == null) {
            try {
                if (this.reader instanceof MultipleBarcodeReader) {
                    rawResult = ((MultipleBarcodeReader)this.reader).decodeMultiple(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                } else {
                    if (reader instanceof MultiFormatReader) {
                        rawResult = new Result[]{((MultiFormatReader)reader).decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)))};
                    } else {
                        rawResult = new Result[]{reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)))};
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }

        // Every few frames, try the OpenCV binarizer with a reversed bit matrix.
        try {
            // The reversed attempt requires a config, a nonzero rate (which also avoids a division
            // by zero) and a frameCount divisible by the rate. With rate 3 it runs on frames 3, 6
            // and 9. frameCount is incremented before decoding, so the first frame counts as 1.
            if (rawResult == null && null != DecodeConfigUtil.getConfig() &&
                    DecodeConfigUtil.getConfig().oppositeBinarizerRate() != 0 &&
                    frameCount % DecodeConfigUtil.getConfig().oppositeBinarizerRate() == 0) {
                if (!OpenCVBinarizer.isLoadLibraryError()) {
                    OpenCVBinarizer oppositeBinarizer = new OpenCVBinarizer(source);
                    // Reversing the bit matrix flips black and white after thresholding, giving
                    // light-on-dark codes a chance.
                    oppositeBinarizer.setShouldReverseBitMatrix(true);

                    if (this.reader instanceof MultipleBarcodeReader) {
                        rawResult = ((MultipleBarcodeReader)this.reader).decodeMultiple(new BinaryBitmap(oppositeBinarizer));
                    } else {
                        if (reader instanceof MultiFormatReader) {
                            rawResult = new Result[]{((MultiFormatReader)reader).decodeWithState(new BinaryBitmap(oppositeBinarizer))};
                        } else {
                            rawResult = new Result[]{reader.decode(new BinaryBitmap(oppositeBinarizer))};
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }

        return rawResult;
    }

    @Nullable
    @Override
    public Result[] analyze(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {

        Result[] rawResult = null;

        if (reader != null) {

            // The raw frame is handed to ErrQRCodeProcessor before any decoding attempt.
            ErrQRCodeProcessor.getInstance().saveImageData(data);

            // Statistics for this frame are recorded under the provider name "zxing".
            DqrStatisticsWrapper.getWrapper().stashProvider("zxing");
            frameCount++;
            try {
                long start = System.currentTimeMillis();

                // The source is cropped to the given region without a horizontal flip. Through
                // AreaRectAnalyzer's whole-frame call, the region is the entire frame.
                LuminanceSource source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, width, height, false);
                rawResult = decodeSource(source);

                // Try rotated image
                if (rawResult == null) {

                    if (rotatedData == null || rotatedData.length != data.length) {
                        rotatedData = new byte [data.length];
                    }
                    // Same clockwise mapping as ImageAnalyzer. With width 4 and height 2, the byte
                    // at x=3, y=0 lands at index 3*2+1 = 7.
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            rotatedData[x * height + height - y - 1] = data[(left + x) + (top + y) * dataWidth];
                        }
                    }
                    // The rotated buffer holds only the region, height wide and width tall.
                    rawResult = decodeSource(new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width, false));
                }

                // Try inverted image
                rawResult = rawResult == null ? decodeSource(source.invert()) : rawResult;

                if (rawResult != null) {
                    long end = System.currentTimeMillis();
                    new StringBuilder().append("Found barcode in ").append(end - start).append(" ms");

                }
            } catch (Exception e) {
                //ignore
            } finally {
                 // Runs in finally, so reader state from this frame never carries into the next,
                 // even when decoding throws.
                 reader.reset();
            }
        }

        return rawResult;
    }

    @Override
    public void clear() {
        // Also drops the base class's pending buffers and its rotation buffer.
        super.clear();
        rotatedData = null;
    }
}
