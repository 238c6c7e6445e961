/*
 * The shine of the lowest-price tags on shop cards while the app runs: each shop's tag shines
 * once, and no more shops shine once LIMIT have; markShine notes that a shine has played.
 */
package com.didi.soda.home.manager

object LowestPriceShineState {

    private const val LIMIT = 10

    private val shopIds = HashSet<String>()

    private var marked = false

    @JvmStatic
    fun isLimitReached(): Boolean = shopIds.size >= LIMIT

    @JvmStatic
    fun hasShownFor(shopId: String): Boolean = shopIds.contains(shopId)

    @JvmStatic
    fun shownShopIds(): MutableSet<String> = shopIds

    @JvmStatic
    fun isShineMarked(): Boolean = marked

    @JvmStatic
    fun markShine() {
        marked = true
    }

    /** The same state under the names the dish cards call (a dish's goods id in place of a shop id). */
    @JvmStatic
    fun isShineDisabled(): Boolean = isLimitReached()

    @JvmStatic
    fun hasShown(id: String): Boolean = hasShownFor(id)

    @JvmStatic
    fun shownGoodsIds(): MutableSet<String> = shownShopIds()

    @JvmStatic
    fun isStarted(): Boolean = isShineMarked()

    @JvmStatic
    fun start() = markShine()
}
