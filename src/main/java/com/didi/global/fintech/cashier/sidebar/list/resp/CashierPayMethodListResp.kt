/*
 * Describes the JSON reply to the payment method list request, which Gson fills in. Its data field
 * holds a section of payment methods, a section of sign-up entries that uses the same item type,
 * and a help section with bubble text and a link entry. Every level is nullable, so readers must
 * null-check each step on the way down.
 */
package com.didi.global.fintech.cashier.sidebar.list.resp

import com.didi.global.fintech.cashier.base.net.CashierBaseResp
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CashierPayMethodListResp : CashierBaseResp() {

  @SerializedName("data")
  public var data: RespData? = null

  class RespData : Serializable {

    @SerializedName("paymentMethodSection")
    public var paymentMethodSection: PaymentMethodSectionData? = null

    @SerializedName("signEntrySection")
    public var signEntrySection: SignEntrySectionData? = null

    @SerializedName("helpSection")
    public var helpSection: HelpSectionData? = null
  }

  class PaymentMethodSectionData : Serializable {

    public var title: String? = null
    public var entryList: ArrayList<PayMethodListItemData>? = null
  }


  class SignEntrySectionData : Serializable {

    public var title: String? = null
    public var entryList: ArrayList<PayMethodListItemData>? = null
  }


  class HelpSectionData : Serializable {

    @SerializedName("bubbleText")
    public var bubbleText: String? = null

    @SerializedName("getHelpEntry")
    public var getHelpEntry: GetHelpEntryData? = null
  }


  class GetHelpEntryData : Serializable {

    @SerializedName("jumpLink")
    public var jumpLink: String? = null

    @SerializedName("text")
    public var text: String? = null
  }

}
