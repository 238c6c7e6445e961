/*
 * Sends log lines and tracking events to the host app's service provider, which is held by the
 * config on CallManagerAssist. logI joins the component and the message as "comp - msg", with null
 * parts left empty, and writes the result under the shared VoipCall tag. logError writes the
 * message together with the throwable's text. trackErrorOmega gathers a fixed tag, an optional sub
 * tag and up to five keys into a map. It adds appid and site from the current VoIP call and
 * reports the map as one event. Every call does nothing when no config or provider is set.
 */
package com.didichuxing.comp.telecom.core

import com.didichuxing.comp.telecom.core.voip.VoipAudioCall

object CallLogUtil {

    const val logTag = "VoipCall"

    @JvmStatic
    @JvmOverloads
    fun logDebug(comp: String? = null, msg: String?) {
        // the formatted message is built but not written anywhere
        val fmt = "${comp ?: ""} - ${msg ?: ""}"
    }

    @JvmStatic
    @JvmOverloads
    fun logError(comp: String? = null, msg: String? = null, throwable: Throwable? = null) {
        val fmt = "${comp ?: ""} - ${msg ?: ""}"
        // The formatted text and the throwable are joined by " : ", so a call with msg "connect" and
        // no comp or throwable logs " - connect : null".
        CallManagerAssist.getInstance().config?.appServiceProvider?.log(logTag, "$fmt : ${throwable?.toString()}")
    }

    @JvmStatic
    @JvmOverloads
    fun logI(comp: String? = null, msg: String?) {
        val fmt = "${comp ?: ""} - ${msg ?: ""}"
        // With comp null and msg "join", the logged line is " - join".
        CallManagerAssist.getInstance().config?.appServiceProvider?.log(logTag, fmt)
    }

    @JvmStatic
    @JvmOverloads
    fun trackErrorOmega(
        subTag: String?,
        key1: String? = null,
        key2: String? = null,
        key3: String? = null,
        key4: String? = null,
        key5: String? = null
    ) {
        try {
            val map = HashMap<String?, Any?>()
            map["tag"] = "ibt_voip_sdk"
            // A null sub tag or key is left out of the map instead of being stored, because the
            // map's values must be non-null.
            subTag?.apply {
                map["sub_tag"] = this
            }
            key1?.apply {
                map["key1"] = this
            }
            key2?.apply {
                map["key2"] = this
            }
            key3?.apply {
                map["key3"] = this
            }
            key4?.apply {
                map["key4"] = this
            }
            key5?.apply {
                map["key5"] = this
            }
            // The cast gives null when there is no current call or when it is not a VoipAudioCall,
            // and then appid and site are left out.
            val call = CallManager.getInstance().mCurrentCall as? VoipAudioCall
            call?.model?.roomInfo?.appid?.apply {
                // An empty appid is dropped, so the map only gets appid when it holds text.
                this.takeIf { it.isNotEmpty() }?.apply {
                    map["appid"] = this
                }
            }
            call?.model?.roomInfo?.site?.apply {
                this.takeIf { it.isNotEmpty() }?.apply {
                    map["site"] = this
                }
            }
            // Any exception thrown while the event is built or sent is caught and ignored below,
            // so it never reaches the caller.
            CallManagerAssist.getInstance()?.config?.appServiceProvider?.tickEvent(
                "pub_common_important_ev_2507_bt",
                map
            )
        } catch (e: Exception) {
            //ignore
        }
    }
}
