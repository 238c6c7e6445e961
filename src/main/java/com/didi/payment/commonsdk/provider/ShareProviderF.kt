/*
 * Implements ShareService for the walletFlutter alias. It opens the common share dialog and passes
 * the outcome on to the caller, and it writes or deletes files through FileUtil. The three share
 * callbacks share one hasCallback flag, so only the first of cancel, error or complete reaches the
 * caller and any later one is ignored. When the platform is image saving and an activity is
 * present, an error or a completion also shows a toast.
 */
package com.didi.payment.commonsdk.provider

import android.app.Activity

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.callback.IServiceCallback
import com.didi.global.wallet.service.function.ShareService
import com.didi.onekeyshare.entity.SharePlatform
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.FileUtil
import com.didi.payment.commonsdk.R
import com.didi.payment.commonsdk.utils.NCommonShareManager
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.sdk.util.ResourcesHelper

@Service(function = [ShareService::class], alias = "walletFlutter")
class ShareProviderF : ShareService {

    override fun showCommonShareWindow(
        activity: Activity?,
        title: String?,
        content: String?,
        url: String?,
        imageUrl: String?,
        onComplete: IServiceCallback?,
        onError: IServiceCallback?,
        onCancel: IServiceCallback?
    ) {
        // Captured by the callback object below and set by whichever callback runs first.
        var hasCallback = false
        NCommonShareManager.showCommonShareDialog(
            activity, title, content, url, imageUrl,
            object : NCommonShareManager.CommonShareCallback {
                override fun onCancel(sharePlatform: SharePlatform) {
                    if (hasCallback) return
                    hasCallback = true
                    onCancel?.onCallback()
                }

                @Deprecated("Deprecated in Java", ReplaceWith("errorCallback?.onCallback()"))
                override fun onError(sharePlatform: SharePlatform) {
                    if (hasCallback) return
                    hasCallback = true
                    // Only a failed image save gets a failure toast. Other platforms just pass the
                    // error on.
                    if (sharePlatform == SharePlatform.SAVEIMAGE_PLATFORM) {
                        activity?.let {
                            WalletToastNew.showFailedMsg(
                                activity,
                                ResourcesHelper.getString(activity, R.string.GRider_sharing_Unable_to_IuyB)
                            )
                        }
                    }
                    onError?.onCallback()
                }

                override fun onComplete(sharePlatform: SharePlatform) {
                    if (hasCallback) return
                    hasCallback = true
                    // A successful image save shows a download message before onComplete is
                    // called.
                    if (sharePlatform == SharePlatform.SAVEIMAGE_PLATFORM) {
                        activity?.let {
                            WalletToastNew.showMsg(
                                activity,
                                ResourcesHelper.getString(activity, R.string.GRider_sharing_Download_the_Nwar)
                            )
                        }
                    }
                    onComplete?.onCallback()
                }
            })
    }

    override fun byteToFile(buf: ByteArray, fileName: String): String? {
        // Writes the bytes with the application context and returns FileUtil's path result, which
        // may be null.
        return FileUtil.byteToFile(buf, fileName, ApplicationContextProvider.getContext())
    }

    override fun deleteFile(filePath: String) {
        FileUtil.deleteFile(filePath)
    }
}
