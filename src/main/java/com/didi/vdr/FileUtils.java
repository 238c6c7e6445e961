/*
 * Builds file paths under a VDRSDK folder in the app's storage and copies asset files into a
 * directory. setContext must run first; until then baseDir is empty and the folder and model paths
 * are relative, starting at "VDRSDK/". Both model paths are built on getVDRDIr.
 */
package com.didi.vdr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * Ends with a separator once it is set, so getVDRDIr can append the folder name directly.
     */
    private static String baseDir = "";

    public static void setContext(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            // Uses the parent of the external files directory, so a ".../files" directory gives a
            // base one level up. When external storage returns null, baseDir keeps its earlier
            // value.
            baseDir = externalFilesDir.getParent() + File.separator;
            File vdrFolder = new File(getVDRDIr());
            if (!vdrFolder.exists()) {
                vdrFolder.mkdirs();
            }
        }

        Log.i("VDR", "base dir " + baseDir);
    }

    public static String getVDRDIr() {
        return baseDir + "VDRSDK" + File.separator;
    }

    public static String getModelPath() {
        return getVDRDIr() + "train_model4.model";
    }

    public static String getElevatedPath() {
        return getVDRDIr() + "elevated_road_detection.model";
    }

    /**
     * mkdirs treats the whole argument as a directory, including its last element.
     */
    public static void checkFilePath(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean checkFileExist(String file) {
        File f = new File(file);
        boolean ret = f.exists();
        if (ret)
            return true;
        return false;
    }

    /**
     * Copies only the top level of an asset folder: each name listed directly under oldPath is
     * opened and written under newPath with the same name. An empty or null listing does nothing
     * and creates no directory.
     */
    static void copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames != null && fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    File assetsFile = new File(oldPath, fileName);
                    File cacheFile = new File(newPath, fileName);
                    InputStream in = context.getAssets().open(assetsFile.getPath());
                    FileOutputStream out = null;
                    // The finally block closes the input, and the output if it was opened, even
                    // when a write fails. The exception still reaches the outer catch, which ends
                    // the loop, so files after that one are not copied.
                    try {
                        out = new FileOutputStream(cacheFile);
                        byte[] buff = new byte[1024];
                        int read = 0;
                        // Copies in 1 KB chunks and writes only the bytes actually read, so a
                        // short final chunk is not padded.
                        while ((read = in.read(buff)) != -1) {
                            out.write(buff, 0, read);
                        }
                        out.flush();
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
