/*
 * Holds one mutable flag, isShowed, which starts false.
 */
package com.didi.soda.customer.foundation.rpc.entity

/**
 *
 * Disc: 首页Slogan
 *
 */

class HomeSloganEntity : IEntity {

    var isShowed: Boolean = false

}
