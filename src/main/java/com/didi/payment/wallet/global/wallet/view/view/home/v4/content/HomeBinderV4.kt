package com.didi.payment.wallet.global.wallet.view.view.home.v4.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeItemViewHolder
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeScrollContentAdapter
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.CardInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Shows one card type of the wallet home: makes the card's view, reads the card's data as T and
 * binds it. One binder serves one card.
 */
abstract class HomeBinderV4<T> {

    abstract fun getContentView(parent: ViewGroup, viewType: Int, inflater: LayoutInflater): View

    abstract fun transCardInfo(cardInfo: CardInfo?): T?

    abstract fun onBindCardData(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, data: T?, position: Int, adapter: HomeScrollContentAdapter<CardInfo>)

    open fun getItemTopMargin(): Int = 0

    open fun getItemBottomMargin(): Int = 0

    /** The card came on screen. */
    open fun onExposure(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>) {}

    /** A partial update (ContentItemPayLoads) of a bound card. */
    open fun onUpdateData(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, data: CardInfo?, position: Int, payloads: MutableList<Any>, adapter: HomeScrollContentAdapter<CardInfo>) {}

    fun bindCard(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, cardInfo: CardInfo?, position: Int, adapter: HomeScrollContentAdapter<CardInfo>) {
        onBindCardData(holder, transCardInfo(cardInfo), position, adapter)
    }
}

/** The array under key, or null when absent or no array. */
fun getJsonArrayByKey(jsonObject: JsonObject, key: String): JsonArray? =
    jsonObject.get(key)?.takeIf { it.isJsonArray }?.asJsonArray

/** The string under key, or null when absent or no plain value. */
fun getStringByKey(jsonObject: JsonObject, key: String): String? =
    jsonObject.get(key)?.takeIf { it.isJsonPrimitive }?.asString
