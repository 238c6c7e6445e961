/*
 * Holds the page of a signed pay channel (CommonDetailFragment), which reads the channel's title,
 * logo, text and button from this activity's intent. Once the channel is unbound, the page closes
 * with RESULT_OK.
 */
package com.didi.payment.paymethod.sign.base

import android.os.Bundle
import com.didi.drouter.annotation.Router
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.paymethod.sign.channel.common.CommonDetailFragment

@Router(scheme = ".*", host = "one", path = "/channel_sign_container")
class SignContainerActivity : FinBaseActivity(), ChannelSignMgr.OnUnSignFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CommonDetailFragment.newInstance())
                .commit()
        }
    }

    override fun onChannelUnSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
