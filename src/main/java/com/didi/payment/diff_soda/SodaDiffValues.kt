/*
 * The food app's values for the wallet's diff keys, registered by SodaDiff: the app's own toast,
 * KYC guide rule, tracking, transfer-amount tip and theme. Nothing in this app reads more of them
 * than which one it is.
 */
package com.didi.payment.diff_soda

class SodaToast

class SodaKycGuideRule

class SodaTrackEvent

class SodaTransferAmountTip

class SodaTheme
