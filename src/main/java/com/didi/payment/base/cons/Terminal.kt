/*
 * Maps each terminal to its string id and groups ids by region using string equality.
 */
package com.didi.payment.base.cons

enum class Terminal(
        val id: String
) {

    BR_SODA("300106"),
    /**
     * BR_DRIVER and BR_RIDER share the id "5", so an id alone cannot tell them apart.
     */
    BR_DRIVER("5"),
    BR_RIDER("5"),
    MX_RIDER("7"),
    MX_SODA("300103"),
    MX_DRIVER("9"),
    JP_DRIVER("8"),
    AU_DRIVER("10"),
    RU_DRIVER("16"),
    EN_DRIVER("18");


    companion object {

        @JvmStatic
        fun isBrazil(id: String) : Boolean {
            return id == BR_SODA.id
                    || id == BR_DRIVER.id
                    || id == BR_RIDER.id
        }

        @JvmStatic
        fun isMexico(id: String) : Boolean {
            return id == MX_SODA.id
                    || id == MX_DRIVER.id
                    || id == MX_RIDER.id
        }

        /**
         * Returns true for any id outside the Brazil set, such as "7" or an unknown "99". Returns
         * false for "5" or "300106".
         */
        @JvmStatic
        fun isGlobal(id: String) : Boolean {
            return id == MX_SODA.id
                    || id == MX_RIDER.id
                    || !isBrazil(id)
        }
    }
}
