/*
 * A FrameLayout that shows a CameraX PreviewView under a viewfinder and status text, and turns
 * decoded QR results either into one callback or into tappable markers the user picks from. Still
 * images enter through scanImageAsync: the file is decoded and then scanned on the
 * CompletableFuture pool, large images are downscaled, and the outcome is posted back to the UI
 * thread. Every result set goes through the optional FilterMultipleQRCode (apply, then end) before
 * the BarcodeCallback receives one result and the statistics wrapper stashes its text. When
 * several codes remain, camera scanning is paused, the image is shown in a lazily added ImageView
 * with markers, and resetViewState later hides it, recycles the held bitmap and resumes scanning.
 */
package com.didi.zxing.zxingbarcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.Result;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.util.ImageDecoder;
import com.didi.zxing.R;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeCallback;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.util.PointUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Barcode view with support for viewfinder, alongside status text.
 */
public class DecoratedBarcodeView extends FrameLayout {
    /**
     * Required child: initViews throws if the inflated layout has no view with id
     * zxing_barcode_surface, so later code uses it without null checks.
     */
    public PreviewView previewView;
    public ViewfinderView viewfinderView;
    public TextView statusView;
    public ImageView imageView;
    /**
     * Bitmap shown in image mode; this view owns it and recycles it when a new one replaces it in
     * showImageMultiResultPoints or when resetViewState runs.
     */
    public Bitmap lastBitmap;

    public BarcodeCallback callback;
    public Collection<BarcodeFormat> decodeFormats;
    /**
     * Optional result filter; when nothing is decoded, applyEmptyFilter still calls its apply with
     * an empty array.
     */
    public FilterMultipleQRCode filterMultipleQRCode;
    /**
     * Paused by handleMultiResults before markers are shown and resumed by resetViewState.
     */
    public CameraScanController cameraScanController;//相机预览控制
    public String productId;
    /**
     * When true, decodeBitmapResult tries the multi-code decoder before falling back to the
     * single-code decoder.
     */
    public boolean supportMultipleQRCodesScan = false;

    /**
     * Handlers always call apply (through filter) first and then pass the array that apply
     * returned to end.
     */
    public interface FilterMultipleQRCode {
        BarcodeResult[] apply(BarcodeResult[] result);
        void end(BarcodeResult[] result);
    }

    public interface CameraScanController {
        void pauseCameraScan();
        void resumeCameraScan();
    }

    /**
     * The one-argument constructor goes through initialize, which inflates with a null attribute
     * set, so the default scanner layout is used.
     */
    public DecoratedBarcodeView(Context context) {
        super(context);
        initialize();
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public final void initialize() {
        initViews(null);
    }

    public final void initViews(AttributeSet attrs) {

        // obtainStyledAttributes accepts a null set and then yields only defaults, so with no XML
        // attributes the layout falls back to zxing_next_default_scanner.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_view);

        int scannerLayout = styledAttributes.getResourceId(R.styleable.zxing_view_zxing_scanner_layout, R.layout.zxing_next_default_scanner);
        // The TypedArray is recycled right after the one read it is needed for.
        styledAttributes.recycle();

        inflate(getContext(), scannerLayout, this);

        previewView = findViewById(R.id.zxing_barcode_surface);

        if (previewView == null) {
            throw new IllegalArgumentException("There is no a BarcodeView on provided layout " + "with the id \"zxing_barcode_surface\".");
        }

        // Unlike the preview, the viewfinder and status views are looked up without a check and
        // may be null if the layout lacks them.
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        statusView = findViewById(R.id.zxing_status_view);
    }

    /**
     * 使用动画
     */
    public void enableAnimate(boolean enable) {
        // The flag is mapped to ViewfinderView style code 0 when enabled and 1 when disabled.
        if (enable) {
            viewfinderView.setViewfinderStyle(0);
        } else {
            viewfinderView.setViewfinderStyle(1);
        }
    }

    public void setSupportMultipleQRCodesScan(boolean supportMultipleQRCodesScan) {
        this.supportMultipleQRCodesScan = supportMultipleQRCodesScan;
    }

    public boolean getSupportMultipleQRCodesScan() {
        return supportMultipleQRCodesScan;
    }

    public void setFilterMultipleQRCodes(FilterMultipleQRCode filterMultipleQRCode) {
        this.filterMultipleQRCode = filterMultipleQRCode;
    }

    public FilterMultipleQRCode getFilterMultipleQRCode() {
        return filterMultipleQRCode;
    }

    public void setProductId(String productId) {
        // A null id is stored as "notSet", so after any call the field is non-null.
        this.productId = productId == null ? "notSet" : productId;
    }

    public void setCameraScanController(CameraScanController cameraScanController) {
        this.cameraScanController = cameraScanController;
    }

    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void setDecodeFormats(Collection<BarcodeFormat> formats) {
        this.decodeFormats = formats;
    }

    /**
     * 恢复扫码
     */
    public void resumeSelf(boolean isFullTrack) {
        // A full track starts statistics tracking with type 2, any other resume with type 1.
        int type = isFullTrack ? 2 : 1;
        DqrStatisticsWrapper.getWrapper().startTrack(type);
    }

    /**
     * 暂停扫码
     */
    public void pauseSelf() {
        // clearPoints posts resetViewState, which besides clearing markers also calls
        // resumeCameraScan on the controller.
        clearPoints();
        DqrStatisticsWrapper.getWrapper().stopTrack();
        
        if (previewView != null) {
            // Posted so the mode change runs on the UI thread after the messages already queued.
            post(this::applyPerformanceMode);
        }
    }

    /**
     * 应用性能模式
     */
    public final void applyPerformanceMode() {
        previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);
    }

    /**
     * Camera and focus key presses are consumed by returning true, so they are not passed on to
     * the superclass; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截相机键和对焦键
        if (keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_FOCUS) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void setResultPointColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException when the string is not a color it
        // recognises.
        viewfinderView.setPointColor(Color.parseColor(colorStr));
    }

    /**
     * Set the text of the status view.
     *
     * @param string Text to display
     */
    public void setStatusText(String string) {
        if (statusView != null) {
            statusView.setText(string);
        }
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    /**
     * Returns the same PreviewView as getPreviewView, typed as a ViewGroup.
     */
    public ViewGroup getPuredView() {
        return previewView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public BarcodeCallback getCallback() {
        return callback;
    }

    public Collection<BarcodeFormat> getDecodeFormats() {
        return decodeFormats;
    }

    public ViewfinderView getViewFinder() {
        return viewfinderView;
    }

    public void clearPoints() {
        // Posted through the viewfinder so the reset runs on the UI thread even when called from a
        // decode thread.
        viewfinderView.post(this::resetViewState);
    }

    /**
     * 重置视图到扫码状态
     */
    public final void resetViewState() {
        // Empties the markers and removes any frozen frame set as background by
        // showMultiResultPoint.
        viewfinderView.showResultPoints(Collections.emptyList());
        viewfinderView.setBackground(null);

        //隐藏ImageView，显示PreviewView
        if (imageView != null) {
            imageView.setVisibility(GONE);
            // The ImageView drops its bitmap before lastBitmap is recycled below, so it never
            // keeps drawing a recycled bitmap.
            imageView.setImageBitmap(null);
        }
        // Undoes the INVISIBLE state set when a still image is shown.
        previewView.setVisibility(VISIBLE);

        //释放Bitmap（ImageView的）
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        
        //重启CameraScan
        if (cameraScanController != null) {
            // Resumes the scanning that handleMultiResults paused before showing markers.
            cameraScanController.resumeCameraScan();
        }

    }

    /**
     * Without a filter the input array itself is returned, unchanged.
     */
    public BarcodeResult[] filter(BarcodeResult[] barcodeResults) {
        if (filterMultipleQRCode == null) {
            return barcodeResults;
        }
        BarcodeResult[] collectedResults = filterMultipleQRCode.apply(barcodeResults);
        return collectedResults;
    }

    /**
     * Places one marker per result on the viewfinder: each code's centre is the mean of its
     * ResultPoints, mapped by PointUtils from the result's bitmap size to the size of whichever
     * view is on screen.
     */
    public void showMultiResultPoint(final BarcodeResult[] barcodeResult) {
        if (barcodeResult == null || barcodeResult.length == 0) {
            return;
        }

        // Image mode means the ImageView exists and is visible; then its size is used for mapping
        // and no background frame is set.
        boolean isImageMode = imageView != null && imageView.getVisibility() == VISIBLE;

        List<Point> resultPoints = new ArrayList<>(barcodeResult.length);

        for (BarcodeResult result : barcodeResult) {
            ResultPoint[] originalPoints = result.getResult().getResultPoints();
            if (originalPoints.length > 0) {
                //计算所有点的平均位置（中心点）
                double avgX = 0, avgY = 0;
                for (ResultPoint point : originalPoints) {
                    avgX += point.getX();
                    avgY += point.getY();
                }
                // Centroid example: corners (10,10), (110,10), (10,110), (110,110) average to
                // (60,60).
                double x = avgX / originalPoints.length;
                double y = avgY / originalPoints.length;

                int viewWidth = isImageMode && imageView != null ? imageView.getWidth() : previewView.getWidth();
                int viewHeight = isImageMode && imageView != null ? imageView.getHeight() : previewView.getHeight();
                // The casts truncate, so a centre of (60.75, 40.2) is passed as (60, 40).
                Point convertPoint = PointUtils.transform(
                        (int)x,
                        (int)y,
                        result.getBitmapWidth(), result.getBitmapHeight(),
                        viewWidth, viewHeight,
                        isImageMode);
                resultPoints.add(convertPoint);
            }
        }
        if (!resultPoints.isEmpty()) {
            if (!isImageMode) {
                // In camera mode the first result's bitmap becomes the viewfinder background,
                // freezing the frame the markers refer to.
                viewfinderView.setBackground(new BitmapDrawable(getResources(), barcodeResult[0].getBitmap()));
            }
            viewfinderView.showResultPoints(resultPoints);
        }

        // The tapped marker's position is used directly as an index into barcodeResult.
        viewfinderView.setOnItemClickListener(position -> {
            onResultSelected(barcodeResult, position);
            return null;
        });
    }

    /**
     * 选中识别点后回调对应结果
     */
    public final void onResultSelected(BarcodeResult[] barcodeResult, int position) {
        // The chosen code's text is stashed with the statistics wrapper before the callback
        // receives the result; with no callback nothing happens.
        if (callback != null) {
            DqrStatisticsWrapper dqrStatisticsWrapper = DqrStatisticsWrapper.getWrapper();
            dqrStatisticsWrapper.stashCode(barcodeResult[position].getText());
            callback.barcodeResult(barcodeResult[position]);
        }
    }

    /**
     * Shows the decoded still image in place of the preview and then places markers once the
     * ImageView has a size.
     */
    public final void showImageMultiResultPoints(final BarcodeResult[] barcodeResult, final DecodeDimensions dimensions) {
        if (barcodeResult == null || barcodeResult.length == 0) {
            return;
        }

        // All results share one bitmap (handleMultiResults builds them from the same one), so the
        // first result's bitmap is taken.
        Bitmap bitmap = barcodeResult[0].getBitmap();
        if (bitmap == null) {
            return;
        }

        new StringBuilder().append("showImageMultiResultPoint: result count=").append(barcodeResult.length).append(", bitmap size=").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append(", dimensions=").append(dimensions);

        // The previously held bitmap is recycled before the new one takes its place, keeping only
        // one image-mode bitmap alive.
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        lastBitmap = bitmap;

        if (imageView == null) {
            // The ImageView is created on first use and reused afterwards; FIT_CENTER keeps the
            // whole image visible with its aspect ratio.
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int previewViewIndex = indexOfChild(previewView);
            // Inserted right after the preview so it draws over it but under any child that came
            // after the preview.
            addView(imageView, previewViewIndex + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            new StringBuilder().append("ImageView created and added at index ").append(previewViewIndex + 1);
        }

        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the preview's layout space while it is hidden.
        previewView.setVisibility(INVISIBLE);
        // Posted so the marker step runs after the ImageView has had a chance to be measured and
        // laid out.
        imageView.post(() -> showWhenLaidOut(barcodeResult, bitmap, dimensions));
    }

    /**
     * ImageView布局完成后显示识别点
     */
    public final void showWhenLaidOut(final BarcodeResult[] barcodeResult, final Bitmap bitmap, final DecodeDimensions dimensions) {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        new StringBuilder().append("ImageView size: ").append(viewWidth).append("x").append(viewHeight);

        // A zero width or height means layout has not happened yet, so mapping must wait.
        if (viewWidth == 0 || viewHeight == 0) {//布局没有完成，等待一下Layout
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the markers are computed only once, not
                    // on every later layout pass.
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    transformAndShowPoints(barcodeResult, bitmap, imageView, dimensions);
                }
            });
        } else {
            transformAndShowPoints(barcodeResult, bitmap, imageView, dimensions);
        }
    }

    /**
     * 转换坐标并显示识别点
     */
    public final void transformAndShowPoints(final BarcodeResult[] barcodeResult, final Bitmap bitmap, final ImageView targetView, final DecodeDimensions dimensions) {
        // Maps each code's centre from the downscaled decode image to the original bitmap and then
        // into ImageView coordinates.
        int viewWidth = targetView.getWidth();
        int viewHeight = targetView.getHeight();

        // If the view still has no size, no markers are shown and no click listener is set.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        String.format("Transform params: bitmap=%dx%d, decoded=%dx%d, view=%dx%d", dimensions.displayWidth, dimensions.displayHeight, dimensions.decodeWidth, dimensions.decodeHeight, viewWidth, viewHeight);

        List<Point> resultPoints = new ArrayList<>(barcodeResult.length);
        for (BarcodeResult result : barcodeResult) {
            ResultPoint[] originalPoints = result.getResult().getResultPoints();
            if (originalPoints == null || originalPoints.length == 0) {
                continue;
            }

            //计算识别点的中心位置
            double avgX = 0, avgY = 0;
            for (ResultPoint point : originalPoints) {
                avgX += point.getX();
                avgY += point.getY();
            }
            double x = avgX / originalPoints.length;
            double y = avgY / originalPoints.length;

            //转换坐标
            float scale = (float) dimensions.displayWidth / dimensions.decodeWidth;
            float xInBitmap = (float) x * scale;
            float yInBitmap = (float) y * scale;
            // Mapped with the original bitmap size and image-mode set, matching the FIT_CENTER
            // ImageView.
            Point convertPoint = PointUtils.transform(Math.round(xInBitmap), Math.round(yInBitmap), dimensions.displayWidth, dimensions.displayHeight, viewWidth, viewHeight, true);
            resultPoints.add(convertPoint);

            String.format("Point %d: decoded(%.1f, %.1f) -> display(%.1f, %.1f) -> screen(%d, %d)", resultPoints.size() - 1, x, y, xInBitmap, yInBitmap, convertPoint.x, convertPoint.y);
        }

        new StringBuilder().append("Total points: ").append(resultPoints.size());
        if (!resultPoints.isEmpty()) {
            viewfinderView.showResultPoints(resultPoints);
            // A click listener is installed only when at least one marker was placed.
            viewfinderView.setOnItemClickListener(position -> {
                onPointClicked(barcodeResult, position);
                return null;
            });
        }
    }

    /**
     * 点击点后的处理
     */
    public final void onPointClicked(BarcodeResult[] barcodeResult, int position) {
        new StringBuilder().append("Point clicked: ").append(position);

        // Positions outside the array are ignored, as are taps when no callback is set.
        if (callback != null && position >= 0 && position < barcodeResult.length) {
            DqrStatisticsWrapper dqrStatisticsWrapper = DqrStatisticsWrapper.getWrapper();
            dqrStatisticsWrapper.stashCode(barcodeResult[position].getText());
            callback.barcodeResult(barcodeResult[position]);
        }
    }

    /**
     * DecodeDimensions
     * 存储解码时的图片参数
     */
    public static class DecodeDimensions {
        /**
         * decode is the size actually given to the decoder, possibly downscaled; display is the
         * original bitmap size that markers are mapped from.
         */
        int decodeWidth, decodeHeight;
        int displayWidth, displayHeight;

        public DecodeDimensions(int decodeWidth, int decodeHeight, int displayWidth, int displayHeight) {
            this.decodeWidth = decodeWidth;
            this.decodeHeight = decodeHeight;
            this.displayWidth = displayWidth;
            this.displayHeight = displayHeight;
        }

        @Override
        public String toString() {
            return String.format("DecodeDimensions{decode=%dx%d, display=%dx%d}", decodeWidth, decodeHeight, displayWidth, displayHeight);
        }
    }

    /**
     * Loads the file on the CompletableFuture pool, then scans the bitmap; an empty or null path
     * does nothing, and any exception in loading goes to onLoadBitmapError.
     */
    public void scanImageAsync(final String path) {
        if (path == null || path.isEmpty()) {
            return;
        }

        // 使用CompletableFuture管理线程切换
        CompletableFuture.supplyAsync(() -> decodeBitmapFile(path)).thenAccept(bitmap -> onImageLoaded(path, bitmap)).exceptionally(throwable -> {
            postNoResult();
            return onLoadBitmapError(throwable);
        });
    }

    /**
     * 解码Bitmap文件
     *
     * @param filePath 文件路径
     * @return 解码得到的Bitmap，失败返回null
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 图片加载完成后的处理
     *
     * @param path   图片路径
     * @param bitmap 加载的图片
     */

    public final void onImageLoaded(String path, Bitmap bitmap) {
        // A null bitmap stops here, so no scan starts and only the no-result state is posted.
        if (bitmap == null) {
            new StringBuilder().append("加载图片失败: ").append(path);
            postNoResult();
            return;
        }

        // Hands off to the Bitmap overload, which starts a second asynchronous stage.
        scanImageAsync(bitmap);
    }

    /**
     * 加载Bitmap出错回调
     *
     * @param throwable 异常信息
     */
    public static Void onLoadBitmapError(Throwable throwable) {
        // Returns null only to satisfy the Void result that exceptionally requires.
        new StringBuilder().append("加载图片出错: ").append(throwable.getMessage());
        return null;
    }

    /**
     * Decodes on the CompletableFuture pool; dispatchResult runs off the UI thread, which is why
     * it posts every outcome, and any exception ends in onScanError.
     */
    public void scanImageAsync(final Bitmap inputBitmap) {
        if (inputBitmap == null) return;

        CompletableFuture.supplyAsync(() -> decodeInBackground(inputBitmap))
                .thenAccept(this::dispatchResult)
                .exceptionally(this::onScanError);
    }

    /**
     * 在后台线程解码图片
     *
     * @param inputBitmap 输入的Bitmap
     * @return 解码结果
     */
    public final MultiCodeResult decodeInBackground(Bitmap inputBitmap) {
        return decodeBitmapResult(inputBitmap);
    }

    /**
     * 处理扫描错误
     *
     * @param throwable 异常信息
     */
    public final Void onScanError(Throwable throwable) {
        // A failed scan is reported like an empty one, so the filter still sees an empty apply
        // call.
        new StringBuilder().append("扫描图片出错: ").append(throwable.getMessage());
        postNoResult();
        return null;
    }

    /**
     * 分发结果到UI线程
     *
     * @param result 解码结果
     */
    public final void dispatchResult(MultiCodeResult result) {
        // isMultiCode is true for any non-empty array, so the length check routes exactly one
        // result to the single-result branch and drops its dimensions.
        if (result != null && result.isMultiCode() && result.getResults().length > 1) {
            postMultiResults(result.getBitmap(), result.getResults(), result.getDimensions());
        } else if (result != null && result.getBitmap() != null) {
            if (result.getSingleResult() != null) {
                postSingleResult(result.getBitmap(), result.getSingleResultObj());
            }
        } else {
            // A null result, meaning nothing was decoded or decoding threw, posts the no-result
            // state.
            postNoResult();
        }
    }

    /**
     * 解码Bitmap生成二维码结果
     * 同步方法，负责图片预处理和实际解码
     */
    public final MultiCodeResult decodeBitmapResult(Bitmap inputBitmap) {
        // Downscales large images, tries multi-code decoding when enabled, falls back to
        // single-code decoding and returns null when both find nothing or anything throws.
        try {
            int width = inputBitmap.getWidth();
            int height = inputBitmap.getHeight();
            int originWidth = width;
            int originHeight = height;
            // Only the longer side is checked against the limit; a square image of any size fails
            // both strict comparisons and is never resized.
            int MAX_SIZE = 1080;
            boolean needResize = false;

            //判断是否需要缩放
            if (width > height && width > MAX_SIZE) { // 宽图：宽度 > 高度 && 宽度 > 1080
                // Wide example: 4000x3000 becomes 1080x810, since 3000 * 1080 / 4000 = 810 with
                // integer division.
                height = height * MAX_SIZE / width;
                width = MAX_SIZE;
                needResize = true;
            } else if (height > width && height > MAX_SIZE) { // 高图：高度 > 宽度 && 高度 > 1080
                width = width * MAX_SIZE / height;
                height = MAX_SIZE;
                needResize = true;
            }

            // A full-size copy is taken before any resize, so results carry the original image for
            // display even though decoding used the smaller one.
            Bitmap originBitmap = inputBitmap.copy(inputBitmap.getConfig(), false);

            //执行缩放
            if (needResize) {
                Bitmap resized = Bitmap.createScaledBitmap(inputBitmap, width, height, false);
                // When resized, the caller's bitmap is recycled here, so the caller must not use
                // it afterwards.
                inputBitmap.recycle();
                inputBitmap = resized;
            }

            if (getSupportMultipleQRCodesScan()) {
                //支持多二维码，识别全部二维码
                Result[] multiResult = ImageDecoder.syncDecodeMultiQRCode(getContext(), inputBitmap);
                if (multiResult != null && multiResult.length > 0) {
                    // Holds the decode size and the original size, e.g. 1080x810 and 4000x3000,
                    // for mapping markers back later.
                    DecodeDimensions dimensions = new DecodeDimensions(width, height, originWidth, originHeight);

                    return new MultiCodeResult(originBitmap, multiResult, dimensions);
                }
            }

            //识别单个二维码
            String singleResult = ImageDecoder.syncDecodeQRCode(null, inputBitmap);
            // Reached when multi-code scanning is off or found nothing.
            if (singleResult != null) {
                return new MultiCodeResult(originBitmap, singleResult);
            }

            // With no result the full-size copy is recycled, since nothing will hold it.
            originBitmap.recycle();

        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * 在UI线程发布单码结果
     *
     * @param bitmap 解码的Bitmap
     * @param result 二维码结果
     */
    public final void postSingleResult(Bitmap bitmap, Result result) {
        // View.post moves the handling onto the UI thread.
        post(() -> handleSingleResult(bitmap, result));
    }

    /**
     * 在UI线程发布多码结果
     *
     * @param bitmap     解码的Bitmap
     * @param results    二维码结果
     * @param dimensions 解码尺寸信息
     */
    public final void postMultiResults(Bitmap bitmap, Result[] results, DecodeDimensions dimensions) {
        post(() -> handleMultiResults(results, bitmap, dimensions));
    }

    /**
     * 在UI线程发布无结果状态
     */
    public final void postNoResult() {
        // Posted to the UI thread like the result handlers, so the filter is always called there.
        post(this::applyEmptyFilter);
    }

    /**
     * 应用空结果过滤器
     */
    public final void applyEmptyFilter() {
        // Only apply is called here, never end, and any exception from the filter is swallowed.
        try {
            if (filterMultipleQRCode != null) {
                filterMultipleQRCode.apply(new BarcodeResult[0]);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 处理单个二维码识别结果
     *
     * @param bitmap 解码的Bitmap
     * @param result 二维码识别结果
     */
    public final void handleSingleResult(Bitmap bitmap, Result result) {
        try {
            // With no callback the result is dropped before the filter runs, so neither apply nor
            // end is called.
            if (callback == null) {
                return;
            }

            BarcodeResult barcodeResult = new BarcodeResult(bitmap, result);
            BarcodeResult[] filtered = filter(new BarcodeResult[]{barcodeResult});

            if (filterMultipleQRCode != null) {
                filterMultipleQRCode.end(filtered);
            }

            // Only the first filtered result is delivered; an empty filtered array delivers
            // nothing.
            if (filtered.length > 0) {
                DqrStatisticsWrapper dqrStatisticsWrapper = DqrStatisticsWrapper.getWrapper();
                dqrStatisticsWrapper.stashCode(filtered[0].getText());
                callback.barcodeResult(filtered[0]);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 处理多个二维码识别结果
     * 显示识别点，设置点击监听
     *
     * @param results    二维码识别结果数组
     * @param bitmap     解码的Bitmap
     * @param dimensions 解码尺寸信息
     */
    public final void handleMultiResults(Result[] results, Bitmap bitmap, DecodeDimensions dimensions) {
        try {
            // Each Result is wrapped with the same bitmap, which showImageMultiResultPoints relies
            // on when it reads the first one.
            BarcodeResult[] barcodeResults = new BarcodeResult[results.length];
            for (int i = 0; i < results.length; i++) {
                barcodeResults[i] = new BarcodeResult(bitmap, results[i]);
            }

            BarcodeResult[] filtered = filter(barcodeResults);

            if (filterMultipleQRCode != null) {
                filterMultipleQRCode.end(filtered);
            }

            // Exactly one code left after filtering goes straight to the callback with no markers.
            if (filtered.length == 1) {
                if (callback != null) {
                    DqrStatisticsWrapper dqrStatisticsWrapper = DqrStatisticsWrapper.getWrapper();
                    dqrStatisticsWrapper.stashCode(filtered[0].getText());
                    callback.barcodeResult(filtered[0]);
                }
            } else if (filtered.length > 1) {
                // 多码情况：暂停扫码并显示识别点
                if (cameraScanController != null) {
                    // More than one code pauses camera scanning and shows the markers; with zero
                    // results nothing is paused or shown.
                    cameraScanController.pauseCameraScan();
                }
                showImageMultiResultPoints(filtered, dimensions);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 用于传递多码结果的数据类
     * 包含原始Bitmap、识别结果数组和解码尺寸信息
     */
    public static class MultiCodeResult {
        /**
         * bitmap is the full-size copy; dimensions are set only by the multi-code constructor.
         */
        private Bitmap bitmap;
        private Result[] results;
        private DecodeDimensions dimensions;

        public MultiCodeResult(Bitmap bitmap, Result[] results, DecodeDimensions dimensions) {
            this.bitmap = bitmap;
            this.results = results;
            this.dimensions = dimensions;
        }

        /** 单码结果 */
        public MultiCodeResult(Bitmap bitmap, String result) {
            this.bitmap = bitmap;
            // The text is wrapped in a QR_CODE Result with null raw bytes and no result points,
            // while dimensions stay null.
            if (result != null) {
                this.results = new Result[]{new Result(result, null, null, BarcodeFormat.QR_CODE)};
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public DecodeDimensions getDimensions() {
            return dimensions;
        }

        public Result[] getResults() {
            return results;
        }

        /** 判断是否多码 */
        public boolean isMultiCode() {
            // True for one result as well, so callers also compare the length when they need more
            // than one.
            return results != null && results.length > 0;
        }

        /** 获取单码文本 */
        public String getSingleResult() {
            // Returns the first result's text, or null when there are no results.
            return (results != null && results.length > 0) ? results[0].getText() : null;
        }

        /** 获取单码Result对象 */
        public Result getSingleResultObj() {
            return (results != null && results.length > 0) ? results[0] : null;
        }
    }
}
