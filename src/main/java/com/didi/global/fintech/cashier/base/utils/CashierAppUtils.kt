package com.didi.global.fintech.cashier.base.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * 收银台包配置信息meta-data中的版本标识
 */
private const val META_DATA_KEY_CASHIER_VERSION = "com.didi.global.fintech.cashier.version"

object CashierAppUtils {

    /**
     * Puts text on the clipboard, labelled as the cashier's.
     */
    @JvmStatic
    fun doClip(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("cashier", text.orEmpty()))
    }

    /**
     * Whether the app of the package is installed; an empty name is not.
     */
    @JvmStatic
    fun checkAppInstalled(packageName: String): Boolean {
        if (packageName.isEmpty()) return false
        return try {
            CashierFacade.getInstance().application.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens the app of the package; false when it has no launcher entry.
     */
    @JvmStatic
    fun skipToAppByPkg(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) return false
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
