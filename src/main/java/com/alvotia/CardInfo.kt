/*
 * Holds card details: the bin and last four digits are required, and the expiry fields are
 * optional. A chained builder can create it.
 */
package com.alvotia

data class CardInfo(
    val bin: String,
    val lastFourDigits: String,
    val expiryYear: String? = null,
    val expiryMonth: String? = null) {

  class Builder{
    private var bin: String? = null
    private var lastFourDigits: String? = null
    private var expiryYear: String? = null
    private var expiryMonth: String? = null

    fun bin(bin: String) = apply { this.bin = bin }
    fun lastFourDigits(lastFourDigits: String) = apply { this.lastFourDigits = lastFourDigits }
    fun expiryYear(expiryYear: String) = apply { this.expiryYear = expiryYear }
    fun expiryMonth(expiryMonth: String) = apply { this.expiryMonth = expiryMonth }
    /**
     * Throws NullPointerException if bin or lastFourDigits was never set; the expiry values may
     * stay null.
     */
    fun build() = CardInfo(bin!!, lastFourDigits!!, expiryYear, expiryMonth)
  }
}
