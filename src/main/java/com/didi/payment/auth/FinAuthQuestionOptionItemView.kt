/*
 * Checkbox survey item (type 1), using the checkbox layout and the base class's behavior.
 */
package com.didi.payment.auth

import android.view.ViewGroup

class FinAuthQuestionOptionItemView(
    parent: ViewGroup,
) : BaseFinAuthQuestionItemView(parent, 1) {
    override fun layout(): Int = R.layout.item_fin_auth_question_cb
}
