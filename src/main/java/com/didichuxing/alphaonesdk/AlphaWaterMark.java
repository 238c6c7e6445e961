/*
 * Loads a single watermark data file into native code and applies it to image luma data. init
 * follows AlphaOnesdk's downloadModel setting: in download mode it uses AlphaOnesdk's custom model
 * directory, otherwise the shared private model directory. In both cases a file that is missing or
 * fails its MD5 check is recopied from assets before the native load, and initialized makes repeat
 * calls return true at once.
 */
package com.didichuxing.alphaonesdk;

import android.content.Context;

import com.didichuxing.alphaonesdk.utils.AFLog;
import com.didichuxing.alphaonesdk.utils.FileUtils;
import com.didichuxing.alphaonesdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AlphaWaterMark {

    /**
     * Own native bridge, separate from the one AlphaOnesdk holds.
     */
    public AlphaOnesdkNative nativeApi;

    public static volatile AlphaWaterMark instance = null;

    public boolean initialized;

    public final String markFileName = "didimark.bin";

    public final String markMd5 = "e29e1b7989cddc7ea867b5c7261d67d7";

    public AlphaWaterMark() {
        nativeApi = new AlphaOnesdkNative();
    }

    /**
     * Returns the native result, or 0 if the native call throws; the error is only printed, not
     * sent to a crash handler.
     */
    public int addWaterMark(byte[] Y, int w, int h, byte[] watermark, int opacity) {
        try {
            int ret = nativeApi.addWaterMark(Y, w, h, watermark, opacity);
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Same rules as AlphaOnesdk.copyModelFromAssets: delete, recreate, then copy, with true only
     * when at least one byte is copied.
     */
    public final boolean copyModelFromAssets(Context context, File dir, String modelFileName) throws Exception {
        File file = new File(dir, modelFileName);
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        if (!file.createNewFile()) {
            return false;
        }
        InputStream in = null;
        FileOutputStream out = null;
        boolean ret = false;
        try {
            in = context.getAssets().open(modelFileName);
            out = new FileOutputStream(file);

            if (IOUtils.copy(in, out) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            AFLog.e("copy from assets error, msg=" + e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return ret;
    }


    /**
     * Uses AlphaOnesdk's customModelDir both to check and to recopy the mark file, so that
     * directory must be set before init in download mode. Returns false when the copy fails, the
     * native load fails or an exception occurs.
     */
    public final boolean initFromCustomDir(Context context) {
        if (!initialized) {
            try {
                File markFile = new File(AlphaOnesdk.getInstance().getCustomModelDir(), markFileName);
                if (isModelMd5Mismatch(markFile, markMd5)) {
                    if (!copyModelFromAssets(context, new File(AlphaOnesdk.getInstance().getCustomModelDir()), markFileName)) {
                        return false;
                    }
                }
                if (nativeApi.initWaterMark(markFile.getPath())) {
                    initialized = true;
                    return true;
                } else {
                    AFLog.e("robin", "init water mark fail");
                }
            } catch (Exception e) {
                AFLog.e("robin", "init water mark fail: " + e);
            }
        } else {
            return true;
        }
        return false;
    }


    // True when the file is missing or its MD5 differs from the expected one.
    public final boolean isModelMd5Mismatch(File file, String md5) {
        String realMd5 = FileUtils.fileToMD5(file);
        AFLog.v("robin","model "+" MD5 "+realMd5);
        return !file.exists()
                || !md5.equals(realMd5);
    }


    /**
     * Returns true on success or when already loaded. Download mode is checked before initialized,
     * and that path makes its own already-loaded check.
     */
    public boolean init(Context context) {

        if(AlphaOnesdk.getInstance().isDownloadModel()) {
            return initFromCustomDir(context);
        }
        if (!initialized) {
            try {
                File livenessDir = context.getDir(AlphaOnesdk.MODEL_DIR_NAME, Context.MODE_PRIVATE);
                final File markFile = new File(livenessDir, markFileName);
                if (isModelMd5Mismatch(markFile, markMd5)) {
                    if (!copyModelFromAssets(context, livenessDir, this.markFileName)) {
                        return false;
                    }
                }
                AFLog.v("robin", livenessDir.getPath());
                if (nativeApi.initWaterMark(markFile.getPath())) {
                    initialized = true;
                    return true;
                } else {
                    AFLog.e("robin", "init water mark fail");
                }
            } catch (Exception e) {
                AFLog.e("robin", "init water mark fail: " + e);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Calls the native release even when nothing was loaded, and clears initialized so that a
     * later init loads again.
     */
    public void unInit(){
        nativeApi.unInitWaterMark();
        initialized = false;
    }
}
