/*
 * Forwards tracing calls to the Lambo SDK. Every event method runs only when
 * WalletCommonParamsUtil reports a 99Pay client, and otherwise does nothing. Most methods pick a
 * track by name and fall back to the default Lambo.get() when the name is null or empty or its
 * lookup yields null. The path methods use the named track with no fallback. Initialization and
 * callback setup are never gated and pass straight through to LamboSDK.
 */
package com.didi.payment.base.tracker.lambo

import android.app.Application

import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didiglobal.lambo.Lambo
import com.didiglobal.lambo.LamboSDK
import com.didiglobal.lambo.OnAttrsFilterCallback
import com.didiglobal.lambo.OnGlobalAttrsCallback
import com.didiglobal.lambo.track.BaseTrack
import com.didiglobal.lambo.track.TraceTrack
import com.didiglobal.teemo.Teemo

object FinLamboSDK {
    /**
     * Resolves the track with the same fallback as the event methods, then casts it to T; a track
     * of another type throws ClassCastException. Unlike the event methods, this lookup is not
     * gated on the 99Pay check.
     */
    inline fun <reified T : BaseTrack> getTrack(traceName: String? = null) = (if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()) as T

    /**
     * Gate shared by every event method, so on other clients those calls neither create spans nor
     * resolve tracks.
     */
    fun runIf99PayClient(block: () -> Unit) {
        if (WalletCommonParamsUtil.is99PayClient() ) {
            block()
        }
    }

    fun endGroupEvent(traceName: String, spanName: String) {
        // The resolved track must be a TraceTrack or the cast throws; for example, a fallback
        // default track of another type fails here.
        runIf99PayClient {
            ((if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()) as TraceTrack).endGroup(spanName)
        }
    }

    fun endPathEvent(traceName: String) {
        runIf99PayClient {
            // Ends the track found by traceName itself, with no default fallback, so it pairs with
            // startPathEvent using the same name.
            Lambo.get(traceName).end()
        }
    }

    @JvmOverloads
    fun initialize(application: Application, apolloToggle: String, omegaPrefix: String? = null) {
        // LamboSDK is set up first, then Teemo; neither step checks for a 99Pay client.
        LamboSDK.init(application, apolloToggle, omegaPrefix)
        Teemo.init()
    }

    fun setAttrsFilterCallback(callback: OnAttrsFilterCallback) {
        LamboSDK.setOnAttrsFilterCallback(callback)
    }

    fun setGlobalAttrsCallback(callback: OnGlobalAttrsCallback) {
        LamboSDK.setOnGlobalAttrsCallback(callback)
    }

    @JvmOverloads
    fun startPathEvent(traceName: String, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        runIf99PayClient {
            // Opens the span on the exact named track; spanDesc and spanAttrs may be null.
            Lambo.get(traceName).start(spanName, spanDesc, spanAttrs)
        }
    }

    @JvmOverloads
    fun trackErrorEvent(traceName: String? = null, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        runIf99PayClient {
            (if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()).trackError(spanName, spanDesc, spanAttrs)
        }
    }

    @JvmOverloads
    fun trackGroupEvent(traceName: String? = null, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        // Casts to TraceTrack just as endGroupEvent does, so grouped spans need a trace-capable
        // track.
        runIf99PayClient {
            ((if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()) as TraceTrack).trackGroup(spanName, spanDesc, spanAttrs)
        }
    }

    @JvmOverloads
    fun trackNormalEvent(traceName: String? = null, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        runIf99PayClient {
            (if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()).trackNormal(spanName, spanDesc, spanAttrs)
        }
    }

    @JvmOverloads
    fun trackOmegaEvent(traceName: String? = null, eventId: String, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        runIf99PayClient {
            (if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()).trackOmega(eventId, spanName, spanDesc, spanAttrs)
        }
    }

    @JvmOverloads
    fun trackWarningEvent(traceName: String? = null, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        runIf99PayClient {
            (if (traceName.isNullOrEmpty()) Lambo.get() else Lambo.get(traceName) ?: Lambo.get()).trackWarning(spanName, spanDesc, spanAttrs)
        }
    }
}
