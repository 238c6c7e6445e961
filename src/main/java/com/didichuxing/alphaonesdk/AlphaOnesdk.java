/*
 * Singleton front end to a native detection library: it picks a set of model files and their
 * expected MD5 checksums by detect type, makes sure those files are present, and then asks the
 * native side to load them. Callers call preInit with a config first. Unless downloaded models are
 * enabled, preInit releases missing or mismatched model files from the app's assets into a private
 * directory. initialize then checks the files again and reports the outcome through IInitCallback.
 * Detection, liveness and image-format calls are forwarded to the native wrapper, and many of them
 * route caught errors to an optional crash handler instead of throwing.
 */
package com.didichuxing.alphaonesdk;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.utils.AFLog;
import com.didichuxing.alphaonesdk.utils.FileUtils;
import com.didichuxing.alphaonesdk.utils.ICrash;
import com.didichuxing.alphaonesdk.utils.IOUtils;
import com.didichuxing.alphaonesdk.utils.LibraryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AlphaOnesdk {
    /**
     * Detect type codes read from OnesdkConfig; prepareModels and checkModelFilesExist map each
     * one to a file list, and any other value selects nothing.
     */
    public static final int DETECT_TYPE_FACE       = 0;
    public static final int DETECT_TYPE_GOD        = 1;
    public static final int DETECT_TYPE_CAR        = 2;
    public static final int DETECT_TYPE_BANKCARD   = 3;
    public static final int DETECT_TYPE_INTL_GOD   = 4;
    public static final int DETECT_TYPE_GOD_OLD    = 5;
    public static final int DETECT_TYPE_CAR_NEW    = 6;

    public OnesdkConfig config;

    /**
     * Shared singleton, created lazily by getInstance; volatile so that the double-checked lock in
     * getInstance publishes a fully built object.
     */
    public static volatile AlphaOnesdk instance = null;
    private AlphaOnesdk() {}
    public final static String MODEL_DIR_NAME = "dfalpha_models";

    /**
     * Each file array pairs by index with the checksum array of the same family: entry i of the
     * files must hash to entry i of the checksums, so both must be edited together and keep equal
     * length.
     */
    public final String[] godOldModelFiles =
            {   "door.detection.all.bin",
                    "door.quality.all.bin",
                    "door.screen.all.bin",
                    "door.car_outlook.all.bin"};

    public final String[] godModelFiles =
            {   "door_detection_V2.all.bin",
                    "door.quality.all.bin",
                    "door.screen.all.bin",
                    "door.car_outlook.all.bin"};

    public final String[] godModelMd5s =
            {
                    "659b83a52626596802554154ce637fac",
                    "1b0f9c8e3673b834170fff139a0989d8",
                    "8b83194c523af1f29c4affaccad3c1bc",
                    "72ecd1b42e2d13a0de195656ad6cb37f",
            };

    public final String[] godOldModelMd5s =
            {
                    "9e86f950c222c211eba1239b9380859a",
                    "1b0f9c8e3673b834170fff139a0989d8",
                    "8b83194c523af1f29c4affaccad3c1bc",
                    "72ecd1b42e2d13a0de195656ad6cb37f",
            };

    public final String[] faceModelFiles =
            {   "sequerence-mobile-model-int8.all.bin",
                    "quality.all.bin",
                    "landmark.all.bin",
                    "eye.all.bin",
                    "eye_v2.all.bin",
                    "light_detect.all.bin"};

    /**
     * The face set without its first model, used when loadFaceAttackModel is false; its checksum
     * list drops the matching first entry.
     */
    public final String[] faceNoAttackModelFiles =
            {
                    "quality.all.bin",
                    "landmark.all.bin",
                    "eye.all.bin",
                    "eye_v2.all.bin",
                    "light_detect.all.bin"
            };

    public final String[] faceModelMd5s =
            {
                    "6a71acf144effa056528a1645297ee3c",
                    "c930e506ee274fd4dac8b70bdf7d4d8c",
                    "9e07fdba6c2511586955da69492d1ccb",
                    "ee32287b708f6eda86c06031029826bc",
                    "075859841cf0a1b50dad8e4911db4fbd",
                    "93ee10c478658d949b621469e015a00e",
            };

    public final String[] faceNoAttackModelMd5s =
            {
                    "c930e506ee274fd4dac8b70bdf7d4d8c",
                    "9e07fdba6c2511586955da69492d1ccb",
                    "ee32287b708f6eda86c06031029826bc",
                    "075859841cf0a1b50dad8e4911db4fbd",
                    "93ee10c478658d949b621469e015a00e",
            };

    public final String[] carModelFiles =
            {
                    "carface_detect_v2_fp16.all.bin",
                    "carface_quality_v2_int8.all.bin",
                    "carface_screen_v2_int8.all.bin"
            };

    public final String[] carModelMd5s =
            {
                    "0ca13e234aa4dc5dbf2d3180ac2e330c",
                    "3256e8dd51798c503e0bca36cb0bf1b3",
                    "a95083e41cd97e86cf3ff0ef3a13f0ff"
            };

    /**
     * The same three models as carModelFiles plus one extra file, whose checksum is appended at
     * the same index.
     */
    public final String[] carNewModelFiles =
            {
                    "carface_detect_v2_fp16.all.bin",
                    "carface_quality_v2_int8.all.bin",
                    "carface_screen_v2_int8.all.bin",
                    "model_0712.all.bin"
            };

    public final String[] carNewModelMd5s =
            {
                    "0ca13e234aa4dc5dbf2d3180ac2e330c",
                    "3256e8dd51798c503e0bca36cb0bf1b3",
                    "a95083e41cd97e86cf3ff0ef3a13f0ff",
                    "14ee86d13bf3f2317622b431f9ed0d4d"
            };


    public final String[] bankCardModelFiles =
            {
                "bank_card_detect_V1_1_fp16.all.bin"
            };

    public final String[] bankCardModelMd5s =
            {
                "a4003f537bcfc574cf83750d502492f0"
            };

    public final String[] intlGodModelFiles =
            {
                "detect.all.bin",
                    "intl_quality.all.bin"
            };

    public final String[] intlGodModelMd5s =
            {
                    "c926e7196486575a7650c8b9a3991110",
                    "5d8e3e4d52c7ccda0c5e0adb22baef53"
            };

    /**
     * Active file list for the current detect type, written by prepareModels and
     * checkModelFilesExist and read by verifyModelFiles; null until one of those has run.
     */
    public String[] modelFiles;

    /**
     * Checksums parallel to modelFiles; only prepareModels sets it, so verifyModelFiles relies on
     * prepareModels having run for the same detect type.
     */
    public String[] modelMd5s;

    public final static String soName = "alphaonesdk";

    /**
     * Optional; receives the errors that throwable is given by detection, liveness and parameter
     * calls.
     */
    public ICrash crashHandler;

    /**
     * Set after a successful native model load and cleared by unInit; initialize skips loading
     * while it is true.
     */
    public boolean initialized;

    /**
     * When true, models are read from customModelDir and nothing is released from assets; it must
     * be set before preInit, which reads it to decide whether to call prepareModels.
     */
    public boolean downloadModel = false;

    /**
     * Chooses between the two face file lists and is also passed to the native loader as 1 or 0;
     * set it before preInit so the released files match what is loaded.
     */
    public boolean loadFaceAttackModel = true;

    /**
     * Directory read when downloadModel is true; AlphaWaterMark also checks and copies its mark
     * file here in that mode.
     */
    public String customModelDir;

    /**
     * Native bridge used for all model, detection and image calls; AlphaWaterMark keeps its own
     * separate instance.
     */
    public AlphaOnesdkNative nativeApi = new AlphaOnesdkNative();

    public static AlphaOnesdk getInstance () {
        if (instance == null) {
            synchronized (AlphaOnesdk.class) {
                if (instance == null) {
                    instance = new AlphaOnesdk();
                }
            }
        }
        return instance;
    }

    /**
     * The conversion wrappers that follow pass straight to native code with height before width
     * and no try/catch, so native errors reach the caller; destination arrays are supplied by the
     * caller.
     */
    public void RGBAtoNV21AndRotateAndScale(byte[] rgbBytes, int h, int w, byte[] nv21Bytes, int angle, int dst_h,
                                              int dst_w) {
        nativeApi.RGBAtoNV21AndRotateAndScale(rgbBytes, h, w, nv21Bytes, angle, dst_h, dst_w);
    }

    public void RGBAtoNV21AndScale(byte[] rgbBytes, int h, int w, byte[] nv21Bytes, int dst_h, int dst_w) {
        nativeApi.RGBAtoNV21AndScale(rgbBytes, h, w, nv21Bytes, dst_h, dst_w);
    }

    /**
     * Replaces dir/modelFileName with the asset of the same name: any existing file is deleted and
     * a fresh empty one created, returning false if either step fails. Returns true only when at
     * least one byte was copied, so a missing asset yields false and can leave an empty file that
     * the next checksum comparison flags again. Errors while opening or copying are logged and
     * swallowed, but an IOException from createNewFile propagates.
     */
    public final boolean copyModelFromAssets(Context context, File dir, String modelFileName) throws Exception {
        File livenessFile = new File(dir, modelFileName);
        if (livenessFile.exists()) {
            if (!livenessFile.delete()) {
                return false;
            }
        }
        if (!livenessFile.createNewFile()) {
            return false;
        }
        InputStream in = null;
        FileOutputStream out = null;
        boolean ret = false;
        try {
            in = context.getAssets().open(modelFileName);
            out = new FileOutputStream(livenessFile);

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
     * Loads models from customModelDir. The directory is accepted when every expected file is a
     * regular file with non-zero length; checksums are not compared on this path. num goes to the
     * native loader unchanged, and every outcome, exceptions included, is reported through the
     * callback rather than thrown.
     */
    public final void initFromCustomDir(IInitCallback callBack, int num){
        try {
            if(TextUtils.isEmpty(customModelDir)) {
                notifyResult(callBack, IInitCallback.CODE_FAILED, "model files verify failed");
                return;
            }
            File customDir = new File(customModelDir);
            if(!checkModelFilesExist(customDir)) {
                notifyResult(callBack, IInitCallback.CODE_FAILED, "model files verify failed");
                return;
            }
            // initialized is set only after the native loader returns true, so a failed load
            // leaves initialize free to try again.
            if(nativeApi.modelInitNew(customModelDir, num, loadFaceAttackModel ? 1 : 0)) {
                initialized = true;
                notifyResult(callBack, IInitCallback.CODE_SUCCESS, "success");
            } else {
                notifyResult(callBack, IInitCallback.CODE_FAILED, "failed with modelInit");
            }
        } catch (Exception e) {
            notifyResult(callBack, IInitCallback.CODE_FAILED, "failed with exception: " + e.getMessage());
        }
    }


    /**
     * Loads models from the private directory that prepareModels filled. Each file's checksum is
     * first compared with modelMd5s, and any mismatch stops before native code runs.
     */
    public final void initFromAssetsDir(IInitCallback callBack, int num) {
        try {
            // getDir creates the directory if needed; this is the same directory prepareModels
            // writes to.
            File filesDir = config.getAppContext().getDir(MODEL_DIR_NAME, Context.MODE_PRIVATE);
            AFLog.v("robin", filesDir.getPath());
            if (!verifyModelFiles(filesDir)) {
                notifyResult(callBack, IInitCallback.CODE_FAILED, "model files verify failed");
                return;
            }
            if(nativeApi.modelInitNew(filesDir.getPath(),num, loadFaceAttackModel ? 1 : 0)) {
                initialized = true;
                notifyResult(callBack, IInitCallback.CODE_SUCCESS, "success");
            } else {
                notifyResult(callBack, IInitCallback.CODE_FAILED, "failed with modelInit");
            }
        } catch (Exception e) {
            notifyResult(callBack, IInitCallback.CODE_FAILED, "failed with exception: " + e.getMessage());
        }
    }

    public void convertNV21ToNV12(byte[] nv21Bytes, int h, int w, byte[] nv12Bytes) {
        nativeApi.convertNV21ToNV12(nv21Bytes, h, w, nv12Bytes);
    }

    public byte[] convertRGBAtoYUV(byte[] rgbaBytes, int h, int w) {
        return nativeApi.convertRGBAtoNV21(rgbaBytes, h, w);
    }

    // True when the file is missing or its MD5 differs from the expected one.
    public final boolean isModelMd5Mismatch(File file, String md5) {
        String realMd5 = FileUtils.fileToMD5(file);
        AFLog.v("robin", "model "+" MD5 "+realMd5);
        return !file.exists()
                || !md5.equals(realMd5);
    }


    public final void notifyResult(IInitCallback callBack, int result, String msg) {
        if (callBack != null) {
            callBack.onResult(result, msg);
        }
    }

    /**
     * Selects the file and checksum lists for the config's detect type. Then, for each file whose
     * copy in the private model directory is missing or has the wrong checksum, it copies the file
     * again from assets. Throws if preInit has not supplied a config. For the face type the choice
     * also depends on loadFaceAttackModel.
     */
    public final void prepareModels(){
        if (config == null) {
            throw new RuntimeException("preInit must be called firstly!!!");
        }
        if(config.getDetectType() == DETECT_TYPE_GOD){
            modelFiles = godModelFiles;
            modelMd5s = godModelMd5s;
        }else if (config.getDetectType() == DETECT_TYPE_CAR){
            modelFiles = carModelFiles;
            modelMd5s = carModelMd5s;
        }else if (config.getDetectType() == DETECT_TYPE_FACE) {
            if(loadFaceAttackModel) {
                modelFiles = faceModelFiles;
                modelMd5s = faceModelMd5s;
            } else {
                modelFiles = faceNoAttackModelFiles;
                modelMd5s = faceNoAttackModelMd5s;
            }
        }else if (config.getDetectType() == DETECT_TYPE_BANKCARD) {
            modelFiles = bankCardModelFiles;
            modelMd5s = bankCardModelMd5s;
        }else if(config.getDetectType() == DETECT_TYPE_GOD_OLD){
            modelFiles = godOldModelFiles;
            modelMd5s = godOldModelMd5s;
        } else if (config.getDetectType() == DETECT_TYPE_INTL_GOD) {
            modelFiles = intlGodModelFiles;
            modelMd5s = intlGodModelMd5s;
        } else if(config.getDetectType() == DETECT_TYPE_CAR_NEW){
            modelFiles = carNewModelFiles;
            modelMd5s = carNewModelMd5s;
        }else {
            // Unrecognised detect type: the previous lists stay in place and no files are
            // released.
            AFLog.e("参数异常");
            return;
        }
        Context context = config.getAppContext();
        File livenessDir = context.getDir(MODEL_DIR_NAME, Context.MODE_PRIVATE);
        try {
            for (int i = 0, numOfModels = modelFiles.length; i < numOfModels; i++) {
                String modelFileName = modelFiles[i];
                final File modelFile = new File(livenessDir, modelFileName);
                if (isModelMd5Mismatch(modelFile, modelMd5s[i])) {
                    AFLog.v("start release " + modelFileName + " to " + livenessDir);
                    // The copy result is ignored here; a failed copy shows up later, when
                    // verifyModelFiles compares checksums during initialize.
                    copyModelFromAssets(config.getAppContext(), livenessDir, modelFileName);
                    AFLog.v("release " + modelFileName + " done.");
                }

            }
        } catch (Exception e) {
            // The catch wraps the whole loop, so an exception on one file skips the copies for all
            // later files.
            AFLog.e(e.getMessage());
        }
    }

    /**
     * Returns false at the first file whose computed MD5 differs from modelMd5s at the same index,
     * logging both values, and true only when all match. Example: with the two international
     * files, a good first file and a bad second one return false at i = 1.
     */
    public final boolean verifyModelFiles(File livenessDir){
        boolean flag = true;
        for (int i = 0, numOfModels = modelFiles.length; i < numOfModels; i++) {
            String modelFileName = modelFiles[i];
            final File modelFile = new File(livenessDir, modelFileName);
            String realMd5 = FileUtils.fileToMD5(modelFile);
            String expectMd5 = modelMd5s[i];
            if(!expectMd5.equals(realMd5)) {
                AFLog.e("robin" + " " + modelFileName +" failed, realMd5="+realMd5+", expectedMd5="+expectMd5);
                return false;
            }
        }
        return flag;
    }

    public OnesdkConfig getConfig() {
        return config;
    }

    public String getCustomModelDir() {
        return customModelDir;
    }

    /**
     * Sets modelFiles for the detect type but not modelMd5s, then requires each listed file under
     * modelDir to be a regular file longer than zero bytes. An unknown detect type leaves
     * modelFiles as it was. It reads config, so preInit must come first.
     */
    public final boolean checkModelFilesExist(File modelDir) {
        if(config.getDetectType() == DETECT_TYPE_FACE){
            if(loadFaceAttackModel){
                modelFiles = faceModelFiles;
            }else {
                modelFiles = faceNoAttackModelFiles;
            }
        }else if(config.getDetectType() == DETECT_TYPE_GOD){
            modelFiles = godModelFiles;
        }else if(config.getDetectType() == DETECT_TYPE_CAR){
            modelFiles = carModelFiles;
        }else if(config.getDetectType() == DETECT_TYPE_GOD_OLD){
            modelFiles = godOldModelFiles;
        }else if(config.getDetectType() == DETECT_TYPE_INTL_GOD){
            modelFiles = intlGodModelFiles;
        }else if(config.getDetectType() == DETECT_TYPE_CAR_NEW){
            modelFiles = carNewModelFiles;
        }else if(config.getDetectType() == DETECT_TYPE_BANKCARD){
            modelFiles = bankCardModelFiles;
        }

        for (int i = 0, numOfModels = modelFiles.length; i < numOfModels; i++) {
            String modelFileName = modelFiles[i];
            final File modelFile = new File(modelDir, modelFileName);
            boolean isModelFile = modelFile.isFile();
            boolean fileSizeGreaterThanZero = modelFile.length() > 0;
            if (!isModelFile || !fileSizeGreaterThanZero) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs native detection within roiRect. Returns null when roiRect is null, or when the native
     * call throws, after passing the error to throwable. The rectangle goes to native code as top,
     * bottom, left, right, in that order.
     */
    public DetectResultBean imageDetect(byte[] data, int width, int height, Rect roiRect, int rotateDegree, String[] keys, int num) {
        if(roiRect == null){
            return null;
        }
        try {
            return nativeApi.imageDetect(data,width,height,roiRect.top,roiRect.bottom,roiRect.left,roiRect.right,rotateDegree,keys,num);
        } catch (Throwable e) {
            throwable(e);
            return null;
        }
    }

    public boolean isDownloadModel() {
        return downloadModel;
    }

    /**
     * Returns the native result, or 0 when the native call throws.
     */
    public int livenessProcess(int width, int height, int id) {
        try {
            int result = nativeApi.livenessProcess(width,height,id);
            return result;
        } catch (Throwable e) {
            throwable(e);
            return 0;
        }
    }

    public void mirrorNV21(byte[] srcNv21Bytes, int h, int w, byte[] dstNv21Bytes) {
        nativeApi.mirrorNV21(srcNv21Bytes, h, w, dstNv21Bytes);
    }

    /**
     * Must come before initialize. Stores the config, gives LibraryUtils the application context,
     * and releases asset models only when downloadModel is false. setDownloadModel,
     * setLoadFaceAttackModel and the detect type must therefore be settled before this call.
     */
    public void preInit(OnesdkConfig config){
        this.config = config;
        LibraryUtils.sContext = config.getAppContext();
        if (!downloadModel) {
            prepareModels();
        }
    }

    public void resizeNV21(byte[] nv21Bytes, int h, int w, byte[] dstNv21Bytes, int dst_h, int dst_w) {
        nativeApi.resizeNV21(nv21Bytes, h, w, dstNv21Bytes, dst_h, dst_w);
    }

    public void rgbaToNV21(byte[] rgbaBytes, int h, int w, byte[] nv21Bytes) {
        nativeApi.rgbaToNV21(rgbaBytes, h, w, nv21Bytes);
    }

    public void rotateNV21(byte[] nv21Bytes, int h, int w, byte[] dstNv21Bytes, int angle) {
        nativeApi.rotateNV21(nv21Bytes, h, w, dstNv21Bytes, angle);
    }

    /**
     * Native errors are reported through throwable and not rethrown.
     */
    public void setColorParams(boolean useColor, float A1, float A2, float A3, float sigma) {
        try {
            nativeApi.setColorParams(useColor, A1, A2, A3, sigma);
        } catch (Throwable e) {
            throwable(e);
        }
    }

    public void setCrash(ICrash crash) {
        this.crashHandler = crash;
    }

    public void setCustomModelDir(String customModelDir) {
        this.customModelDir = customModelDir;
    }

    public void setDownloadModel(boolean downloadModel) {
        this.downloadModel = downloadModel;
    }

    public void setLoadFaceAttackModel(boolean loadFaceAttackModel) {
        this.loadFaceAttackModel = loadFaceAttackModel;
    }

    /**
     * Native errors are reported through throwable and not rethrown.
     */
    public void setRandomParams(boolean useRandom, float p1, float p2, float p3) {
        try {
            nativeApi.setRandomParams(useRandom, p1, p2, p3);
        } catch (Throwable e) {
            throwable(e);
        }
    }

    /**
     * Common sink for caught native errors: prints the stack trace and forwards to crashHandler
     * when one is set; it never rethrows.
     */
    public void throwable(Throwable e) {
        e.printStackTrace();
        if (crashHandler != null) {
            crashHandler.throwable(e);
        }
    }

    /**
     * Frees native models only if they were loaded, then drops config, so initialize and
     * prepareModels throw until preInit is called again.
     */
    public void unInit(){
        if(initialized) {
            nativeApi.modelUnInit();
            initialized = false;
        }
        config = null;
    }

    /**
     * Passes withCrop before format to the native call, the reverse of this method's own parameter
     * order; returns 0 if the native call throws.
     */
    public int yuv2rgba(byte[] srcYuvBytes, int h, int w, byte[] dstRgbaBytes, int format, boolean withCrop) {
        try {
            return nativeApi.yuv2rgba(srcYuvBytes, h, w, dstRgbaBytes, withCrop, format);
        } catch (Throwable e) {
            throwable(e);
            return 0;
        }
    }

    /**
     * Throws if preInit has not run. When models are already loaded it reports success with an
     * empty message without touching native code. Otherwise downloadModel picks the custom
     * directory or the asset-released directory. Results come back through the callback, which may
     * be null.
     */
    public void initialize(IInitCallback callBack, int num) {
        if (config == null) {
            throw new RuntimeException("preInit must be called firstly!!!");
        }
        if (!initialized) {
            if (downloadModel) {
                initFromCustomDir(callBack, num);
            } else {
                initFromAssetsDir(callBack, num);
            }
        } else {
            notifyResult(callBack, IInitCallback.CODE_SUCCESS, "");
        }
    }

    /**
     * Receives the outcome of initialize; code is CODE_SUCCESS or CODE_FAILED, and moreInfo
     * carries the failure reason.
     */
    public interface IInitCallback {

        int CODE_SUCCESS = 100000;
        int CODE_FAILED = 100001;

        void onResult(int code, String moreInfo);
    }

    /**
     * Whole-frame detection: zeros are passed for every ROI edge and for rotation. Returns null if
     * the native call throws.
     */
    public DetectResultBean imageDetect(byte[] data, int width, int height, String[] keys, int num) {
        try {
            return nativeApi.imageDetect(data,width,height,0,0,0,0,0,keys,num);
        } catch (Throwable e) {
            throwable(e);
            return null;
        }
    }
}
