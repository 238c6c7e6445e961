/*
 * One ad event: the action (e.g. exposure), the ad type, the ad's relation id and the
 * recommendation id of the item that shows it.
 */
package com.didi.soda.customer.ad

data class AdTrackModel(val action: String?, val adType: String?, val relationId: String?, val recId: String?)
