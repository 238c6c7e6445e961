/*
 * Inflates one icon-title-info row and fills it from a Config constant. URL or text fields are
 * used when set, and resource ids are the fallback.
 */
package com.didi.payment.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.didi.payment.base.utils.GlideUtils

class FinAuthPageItemView(parent: ViewGroup) {

    val mRootView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_fin_auth_page_info, parent, false)
    val mIcon: ImageView = mRootView.findViewById(R.id.iv_icon_auth_page_item)
    val mTitle: TextView = mRootView.findViewById(R.id.tv_icon_auth_page_item_title)
    val mInfo: TextView = mRootView.findViewById(R.id.tv_icon_auth_page_item_info)

    internal val rootView: View
        get() = mRootView

    internal fun update(config: Config) {
        // The icon is loaded only when iconUrl is set, with iconRes as the default image;
        // otherwise the layout's own icon stays.
        config.iconUrl?.let {
            GlideUtils.loadImageWithDefaultImg(
                mRootView.context,
                it, mIcon,
                config.iconRes
            )
        }
        // titleUrl is shown as the text itself. The let block yields Unit, so the elvis branch
        // runs only when titleUrl is null and then falls back to titleRes.
        config.titleUrl?.let { mTitle.text = it }
            ?: let { mTitle.text = mRootView.context.getString(config.titleRes).orEmpty() }

        config.infoUrl?.let { mInfo.text = it }
            ?: let { mInfo.text = mRootView.context.getString(config.infoRes).orEmpty() }
    }

    companion object {
        fun instance(parent: ViewGroup): FinAuthPageItemView {
            return FinAuthPageItemView(parent)
        }
    }


    /**
     * The URL fields are vars on enum singletons. Assigning one changes that constant for every
     * later update call in the process.
     */
    enum class Config(val iconRes: Int, var iconUrl: String?, val titleRes: Int, var titleUrl: String?, val infoRes: Int, var infoUrl: String?) {
        SAFE(R.drawable.icon_auth_main_page_safe, null, R.string.Fintech_Payment_process_qyvs_YiWs, null, R.string.Fintech_Payment_process_vORK_HvVo, null),
        FAST(R.drawable.icon_auth_main_page_fast, null, R.string.Fintech_Payment_process_SksL_MzDG, null, R.string.Fintech_Payment_process_EvEL_EIXl, null),
        ;
    }

}
