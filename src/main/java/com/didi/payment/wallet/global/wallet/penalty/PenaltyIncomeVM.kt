package com.didi.payment.wallet.global.wallet.penalty

import android.app.Application
import com.didi.payment.commonsdk.ui.WBaseViewModel

/** The view model of the penalty result pages, which show what their intent carries. */
class PenaltyIncomeVM(application: Application) : WBaseViewModel(application)
