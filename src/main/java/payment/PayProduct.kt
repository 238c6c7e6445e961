/*
 * The product the app's cashier payments are made for: the soda app's product id, the one its
 * risk device print reports too (RiskDeviceprintHelper).
 */
package payment

object PayProduct {
    const val productId = "392"
}
