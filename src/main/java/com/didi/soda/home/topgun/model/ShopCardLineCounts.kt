/*
 * The lines a shop card's texts took: all of them, the shop name's and the activity tips'.
 */
package com.didi.soda.home.topgun.model

data class ShopCardLineCounts(val realLine: Int, val shopNameLines: Int, val actLines: Int)
