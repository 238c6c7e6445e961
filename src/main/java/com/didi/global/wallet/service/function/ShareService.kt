package com.didi.global.wallet.service.function

import android.app.Activity
import com.didi.global.wallet.service.callback.IServiceCallback

/**
 * 分享接口
 *
 */
interface ShareService {
    /**
     * 展示分享
     *
     * @param activity
     * @param title
     * @param content
     * @param url
     * @param imagePath
     * @param onComplete
     * @param onError
     * @param onCancel
     */
    fun showCommonShareWindow(
        activity: Activity?, title: String?, content: String?,
        url: String?, imagePath: String?, onComplete: IServiceCallback?,
        onError: IServiceCallback?, onCancel: IServiceCallback?
    )

    /**
     * 根据byte[]生成文件
     *
     * @param buf //文件内容
     * @param fileName //文件名
     * @return String 完整的文件路径
     */
    fun byteToFile(buf: ByteArray, fileName: String): String?

    /**
     * 根据生成文件绝对路径删除该文件
     *
     * @param filePath //文件绝对路径
     */
    fun deleteFile(filePath: String)
}
