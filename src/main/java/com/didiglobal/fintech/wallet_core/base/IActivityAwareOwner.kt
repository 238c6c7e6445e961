/*
 * The wallet plugin as its methods see it: the activity binding it has now, or null when no
 * activity is attached.
 */
package com.didiglobal.fintech.wallet_core.base

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

interface IActivityAwareOwner {
    fun getActivityPluginBinding(): ActivityPluginBinding?
}
