/*
 * The feed row of the community group-buy (CGB) card: the card as the server sent it and the
 * row's tracking extras.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity

class CgbItemModel(var cgbInfo: CgbInfoEntity? = null, var extraInfo: String? = null) : RecyclerModel
