package com.didi.payment.wallet.global.pix.net

import java.io.Serializable

/**
 * The result page a Pix key or KYC step ends on (the server's "resultEntryFormat"), handed whole
 * to the page that shows it.
 */
class ResultPageData : Serializable
