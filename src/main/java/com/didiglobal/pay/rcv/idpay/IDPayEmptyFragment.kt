/*
 * Gives the base fragment the unknown-state pay layout and adds no behaviour of its own.
 */
package com.didiglobal.pay.rcv.idpay

import com.didiglobal.pay.paysecure.R

class IDPayEmptyFragment:IDBaseFragment() {
    override fun layout(): Int {
        return R.layout.fragment_id_pay_unknown
    }
}
