package global.didi.pay.threeds

/**
 * The 3-D Secure kinds the cashier runs; a result or failure names the one it came from.
 */
object ThreeDSFactory {

    enum class ThreeDSModel {
        /** no 3DS step (e.g. a CVV check) */
        NULL,
        ADYEN,
        CYBS,
        MASTERCARD
    }
}
