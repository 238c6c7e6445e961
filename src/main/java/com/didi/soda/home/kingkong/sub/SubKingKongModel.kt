/*
 * The secondary category row of the home ("subKingKong" component): its icons and the feed
 * payload it came with.
 */
package com.didi.soda.home.kingkong.sub

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.datasource.parser.FeedPayload

class SubKingKongModel : RecyclerModel {

    var payload: FeedPayload? = null

    var items: ArrayList<SecondaryKingKongItemModel> = ArrayList()
}
