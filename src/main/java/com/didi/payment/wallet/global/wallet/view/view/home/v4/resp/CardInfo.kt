package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import com.google.gson.JsonObject

/** A card of the wallet home as the server sends it: its data stays JSON until its binder reads it. */
typealias CardInfo = BaseCardInfo<JsonObject>
