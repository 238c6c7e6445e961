/*
 * Whether the user subscribed to hear when shops serve the address: set true once a subscription
 * made outside the home card (the phone page) went through, so the card shows it.
 */
package com.didi.soda.home.topgun.manager

import com.didi.app.nova.skeleton.repo.Repo

class SubscribeStateRepo : Repo<Boolean>()
