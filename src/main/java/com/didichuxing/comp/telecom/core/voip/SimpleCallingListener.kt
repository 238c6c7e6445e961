/*
 * Implements CallingServiceListener with callbacks that do nothing, so a subclass overrides only
 * the events it cares about. Three callbacks instead pass to the interface's own default bodies.
 */
package com.didichuxing.comp.telecom.core.voip

import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener
import java.math.BigInteger

/**
 * Holds no state, and no override here depends on another.
 */
open class SimpleCallingListener : CallingServiceListener {

    override fun onSessionDestroy() {
    }

    override fun onNetworkQuality(networkQuality: Int) {
        // Defers to the interface default instead of being empty, as the remote-feed count
        // callbacks also do.
        super.onNetworkQuality(networkQuality)
    }

    override fun onJoinFailed(throwableMessage: String?) {
    }

    override fun onCameraNoPermission() {
    }


    override fun onConnectEstablish(isVoiceLow: Boolean, feedCount: Int) {
    }

    override fun onDisconnectedByError() {
    }

    override fun onNewRemoteFeedWithCount(feedId: String?, pid: BigInteger, feedCount: Int) {
        super.onNewRemoteFeedWithCount(feedId, pid, feedCount)
    }

    override fun onRemoteFeedLeaveWithCount(feedId: String?, feedCount: Int) {
        super.onRemoteFeedLeaveWithCount(feedId, feedCount)
    }

    override fun onNewRemoteFeed(pid: String?) {
    }

    override fun onRemoteFeedLeave(pid: String?) {
    }
}
