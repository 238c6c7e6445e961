/*
 * Gives each sign-in type a fixed integer value of 1, 2 or 3.
 */
package com.didi.membershiplogin.membership_user.model

import java.io.Serializable

enum class SignInType(val value: Int) : Serializable {
    FIN_NATIVE(1),
    PASSPORT(2),
    FIN_MAIN(3)
}
