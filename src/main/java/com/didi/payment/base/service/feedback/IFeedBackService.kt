/*
 * One call records feedback agreement for an activity with an optional listener, and another
 * checks agreement for a context.
 */
package com.didi.payment.base.service.feedback

import android.app.Activity
import android.content.Context

interface IFeedBackService {

    /**
     *  调用同意接口
     */
    fun setAgree(activity: Activity, listener: AgreeListener?)

    /**
     * Feedback 检测是否同意
     */
    fun checkAgree(context: Context)
}
