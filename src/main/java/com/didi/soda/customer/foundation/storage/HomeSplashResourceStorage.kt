/*
 * Declares a SplashEntity storage that adds nothing to the inherited CustomerStorage behaviour.
 */
package com.didi.soda.customer.foundation.storage

import com.didi.soda.customer.foundation.rpc.entity.splash.SplashEntity

class HomeSplashResourceStorage : CustomerStorage<SplashEntity>()
