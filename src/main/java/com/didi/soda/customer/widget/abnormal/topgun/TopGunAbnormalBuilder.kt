/*
 * The empty and error states of the order lists (TopGunAbnormalViewModel): a title, a subtitle and a button whose tap the
 * caller gives (reload, sign in). The server's message, when there is one, is the no-service
 * state's subtitle.
 */
package com.didi.soda.customer.widget.abnormal.topgun

import android.view.View
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ResourceUtils

object TopGunAbnormalBuilder {

    private fun model(title: Int, subtitle: String?, button: Int, onClick: (View) -> Unit) =
        TopGunAbnormalViewModel(0, ResourceUtils.getString(title), subtitle, ResourceUtils.getString(button),
            View.OnClickListener { onClick(it) })

    @JvmStatic
    fun buildNoNetwork(onClick: (View) -> Unit) =
        model(R.string.customer_abnormal_no_network, null, R.string.customer_abnormal_retry, onClick)

    @JvmStatic
    fun buildHomeNoService(message: String?, onClick: (View) -> Unit) =
        model(R.string.customer_abnormal_no_service, message, R.string.customer_abnormal_retry, onClick)

    @JvmStatic
    fun buildHistoryNoLogin(onClick: (View) -> Unit) =
        model(R.string.customer_abnormal_history_no_login, null, R.string.customer_abnormal_login, onClick)

    @JvmStatic
    fun buildHistoryOrderNoData(onClick: (View) -> Unit) =
        model(R.string.customer_abnormal_history_no_data, null, R.string.customer_abnormal_retry, onClick)

    @JvmStatic
    fun buildOrderAgainNoData(onClick: (View) -> Unit) =
        model(R.string.customer_abnormal_order_again_no_data, null, R.string.customer_abnormal_retry, onClick)
}
