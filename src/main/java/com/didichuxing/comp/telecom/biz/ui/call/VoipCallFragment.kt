/*
 * The call page's content: the CallManager's current call, its state (incoming, calling,
 * connected with its time) and its buttons. Answer shows while an incoming call rings; Hang up
 * ends the call (refusing a ringing one) and closes the page. A call that has ended closes it too.
 */
package com.didichuxing.comp.telecom.biz.ui.call

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView
import com.didichuxing.comp.telecom.biz.api.VoipBusinessSDK
import com.didichuxing.comp.telecom.biz.ui.base.ATelecomFragment
import com.didichuxing.comp.telecom.core.CallManager
import com.didichuxing.comp.telecom.core.CallState

class VoipCallFragment : ATelecomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.telecom_voip_call, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.voip_call_answer).setOnClickListener {
            VoipBusinessSDK.answerCall(requireActivity(), Runnable { onPageShow() })
        }
        view.findViewById<View>(R.id.voip_call_hang_up).setOnClickListener {
            VoipBusinessSDK.hangUpCall()
            onPageShow()
        }
    }

    override fun onPageShow() {
        val view = view ?: return
        val state = CallManager.getInstance().mCurrentCall?.state
        if (state == null || state == CallState.ENDED) {
            activity?.finish()
            return
        }
        view.findViewById<TextView>(R.id.voip_call_status).setText(when (state) {
            CallState.RINGING -> R.string.telecom_voip_call_incoming
            CallState.CONNECTED -> R.string.telecom_voip_call_connected
            else -> R.string.telecom_voip_call_calling
        })
        view.findViewById<View>(R.id.voip_call_answer).visibility = if (state == CallState.RINGING) View.VISIBLE else View.GONE
        val time = view.findViewById<Chronometer>(R.id.voip_call_time)
        if (state == CallState.CONNECTED && time.visibility != View.VISIBLE) {
            time.base = SystemClock.elapsedRealtime()
            time.visibility = View.VISIBLE
            time.start()
        }
    }
}
