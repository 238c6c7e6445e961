/*
 * What the app last learned of each shop, by shop id (its business type among it), so that a
 * request made before the shop page opens can send the shop's type.
 */
package com.didi.soda.business.manager

import com.didi.app.nova.skeleton.repo.Repo
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity

class BusinessConfigRepo : Repo<MutableMap<String, BusinessInfoEntity>>()
