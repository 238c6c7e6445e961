/*
 * Whether an action on an order card outside the order list (the home's order cards) went through;
 * true asks the order list to load again.
 */
package com.didi.soda.home.topgun.binder.orderlist

import com.didi.app.nova.skeleton.repo.Repo

class OrderCardActionRepo : Repo<Boolean>()
