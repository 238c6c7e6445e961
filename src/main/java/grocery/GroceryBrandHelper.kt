package grocery

import cart.CartManager
import com.didi.soda.manager.CustomerManagerLoader

/**
 * The grocery brand page (Flutter path /grocery_brand) adds items to the shops' carts on the
 * Flutter side; when it comes back or closes, the native cart amounts are fetched again.
 */
object GroceryBrandHelper {

    @JvmStatic
    fun refresh() {
        CustomerManagerLoader.getManager(CartManager::class.java).triggerRefreshGlobalCartList()
    }
}
