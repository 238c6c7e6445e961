/*
 * Tracks the download state of each named patch in a static map, and counts how many names are
 * currently DOWNLOADING. A name that has never been set falls back to the "unzip.success" marker
 * file in its patch directory. Every method is synchronized on the class, so the check-then-set
 * and the counter updates never interleave.
 */
package com.didi.dvm.patch.dvm_patch;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DVMPatchDownloadStatus {
    /**
     * Once a name is in the map, the marker file is no longer checked, so a name set back to
     * NOT_DOWNLOADED reads that way even if the file exists.
     */
    private static Map<String, Integer> sStatusMap = new HashMap<String, Integer>();
    /**
     * Equals the number of map entries whose value is DOWNLOADING.
     */
    private static int sDownloadingNum = 0;

    public static final int NOT_DOWNLOADED = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;

    public static synchronized int getStatus(String name) {
        if (sStatusMap.containsKey(name)) {
            return sStatusMap.get(name);
        }
        File patchDir = PatchElement.getPatchDir(name);
        File unzipSuccesFile = new File(patchDir, "unzip.success");
        if (unzipSuccesFile.exists()) {
            return DOWNLOADED;
        } else {
            return NOT_DOWNLOADED;
        }
    }

    //当前没有插件正在下载
    public static synchronized boolean hasNoDownloading() {
        return (sDownloadingNum == 0);
    }

    //只有没有下载才会设为下载状态
    //此api必须保证原子性
    public static synchronized boolean setDownloadingIfNeedDownload(String name) {

        int status = getStatus(name);
        if (status == NOT_DOWNLOADED) {
            setStatus(name, DOWNLOADING);
            return true;
        } else {
            return false;
        }
    }

    public static synchronized void setStatus(String name, int status) {

        int oldStatus = getStatus(name);

        // Example: setStatus(a, DOWNLOADING) raises the count from 0 to 1, a later setStatus(a,
        // DOWNLOADED) lowers it back to 0, and repeating a status changes nothing.
        if (oldStatus == status) {
            return;
        } else if (oldStatus == DOWNLOADING) {
            sDownloadingNum--;
        }

        sStatusMap.put(name, status);

        if (status == DOWNLOADING) {
            sDownloadingNum++;
        }

    }

}
