package com.didi.payment.creditcard.global.widget

import com.didi.payment.wallet_ui.edit.WalletCardNoWatcher

/**
 * The wallet kit's card-number watcher on the card kit's input field.
 */
class CardNoWatcher(cardEdit: CardEditText) : WalletCardNoWatcher(cardEdit)
