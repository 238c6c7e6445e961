/*
 * State of the address being placed on the map; the drag map keeps its ordinal.
 */
package com.didi.soda.address.edit.binder

enum class AddressNotifyCode {
    NORMAL,
    LOADING,
    IN_CIRCLE_DRAG,
    OUT_OF_CIRCLE,
    NET_ERROR,
    FAR_AWAY
}
