/*
 * The VoIP SDK's call page: holds the call page fragment (VoipCallFragment) over whatever the user
 * is on. The SDK starts it when a call rings or is placed.
 */
package com.didichuxing.comp.telecom.biz.ui.call

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class VoipCallActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, VoipCallFragment()).commitNow()
        }
    }
}
