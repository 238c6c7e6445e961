/*
 * Shows a banner asking the user to turn on notifications, and hides it again when it no longer
 * applies. A tap on the text reports a click event with ck_type 1 and opens the notification
 * settings. A tap on the close icon reports ck_type 2, saves the current time in preferences and
 * hides the banner. refresh reads that saved time, so closing the banner affects what later
 * refresh calls show.
 */
package com.didi.beatles.im.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.access.notify.NotificationUtils
import com.didi.beatles.im.library.R
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.pref.IMPreference
import com.didi.beatles.im.utils.IMDateUtil

class NotifyBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val mOpenNotifyTv: AppCompatTextView
    private val mCloseTipIv: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.im_open_notify_bar, this)
        mOpenNotifyTv = findViewById(R.id.open_notify_tv)
        mCloseTipIv = findViewById(R.id.close_tip_img)

        initView()
    }

    private fun initView() {
        mOpenNotifyTv.setOnClickListener {
            IMTraceUtil.addBusinessEvent("pub_ddim_chat_settingbanner_ck")
                .add("ck_type", 1)
                .report()
            NotificationUtils.openNotificationSettings(context)
        }
        mCloseTipIv.setOnClickListener {
            IMTraceUtil.addBusinessEvent("pub_ddim_chat_settingbanner_ck")
                .add("ck_type", 2)
                .report()
            // The time is saved before hiding so that refresh keeps the banner hidden until
            // IMDateUtil.isCurrentAfterDay returns true for this time.
            IMPreference.getInstance(context).setNotifyCloseTime(System.currentTimeMillis())
            visibility = View.GONE
        }
    }

    fun refresh(isHelper: Boolean) {

        // Visibility is set only inside this callback, and it is whether notifications are
        // enabled, so the banner changes only once the check answers.
        NotificationUtils.isNotificationEnabled(context) {
            // The banner shows only if all four hold: not a helper chat, IMContextInfoHelper
            // allows the bar, notifications are off, and the date check passes on the saved close
            // time. If any one fails, the banner is hidden.
            if (!isHelper && IMContextInfoHelper.openNotifyBar() && !it && IMDateUtil.isCurrentAfterDay(
                    IMPreference.getInstance(context).notifyCloseTime
                )
            ) {
                // This display event is reported on every refresh that shows the banner, not only
                // the first one.
                IMTraceUtil.addBusinessEvent("pub_ddim_chat_settingbanner_sw").report()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

    }
}
