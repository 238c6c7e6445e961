/*
 * The id of the last order whose status changed in the app (a confirmed receipt); the order lists
 * load again when they show next.
 */
package com.didi.soda.order.manager

import com.didi.app.nova.skeleton.repo.Repo

class OrderStatusChangeRepo : Repo<String>()
