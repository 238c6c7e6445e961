package com.didi.global.fintech.cashier.soda.v2

import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * The soda pay-method page's view: the page's root inside its activity.
 */
class SodaPayMethodView(val activity: FragmentActivity, val rootView: View?)
