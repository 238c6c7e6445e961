/*
 * Helpers of the home feed: the scene a feed request is tracked under.
 */
package com.didi.soda.home.topgun.component.feed

import com.didi.soda.home.topgun.manager.FeedParam

fun getSceneForTrack(feedParam: FeedParam): Int = feedParam.getScene()
