/*
 * Models a card BIN verify response whose Data part carries the card BIN info, the verify
 * parameters such as allowed card and CVV lengths, a new-algorithm flag and a support flag. Gson
 * binds each annotated field to the JSON key named in its SerializedName, and support() turns the
 * string flag into a boolean.
 */
package com.didi.payment.creditcard.global.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardBinVerify extends BaseResult {

    public Data data;

    public static class Data {

        @SerializedName("cardBinInfo")
        public CardBinModel cardBinModel;

        @SerializedName("cardBinVerifyParams")
        public CardBinVerifyModel cardBinVerifyModel;

        @SerializedName("useNewVerifyAlg")
        public boolean useNewVerifyAlg;

        /**
         * Kept as a string with a default of "true", so a response that omits the key is read as
         * supported, since Gson keeps field initializers for a class with a no-argument
         * constructor.
         */
        public String isSupport = "true";
        public String desc = "";
        public String cardBin4Query = "";

        /**
         * Returns false only when isSupport equals "false" exactly, so "False", "no" or an empty
         * string all give true, and a JSON null here throws NullPointerException.
         */
        public boolean support() {
            return !isSupport.equals("false");
        }
    }

    public static class CardBinModel implements Serializable {
        @SerializedName("cardBin")
        public String cardBin;
        @SerializedName("issuingCountry")
        public String issuingCountry;
        @SerializedName("cardOrg")
        public String cardOrg;
        @SerializedName("cardOrgLogo")
        public String cardOrgLogo;
        @SerializedName("showZipCode")
        public boolean showZipCode;
    }

    public static class CardBinVerifyModel implements Serializable {
        /**
         * Each allowed length comes as a string, so checks against typed input must parse it
         * first.
         */
        @SerializedName("cardLength")
        public List<String> cardLength;
        @SerializedName("cvvLength")
        public List<String> cvvLength;
        @SerializedName("cvvName")
        public String cvvName;
        @SerializedName("cvvTips")
        public String cvvTips;
        @SerializedName("cvvErrorMsg")
        public String cvvErrorMsg;
        /**
         * The JSON key dcvvTips maps to this differently cased field, which holds the guide texts,
         * picture and button shown for the dynamic CVV.
         */
        @SerializedName("dcvvTips")
        public DCvvTipsModel dCvvTips;
    }

    public static class DCvvTipsModel implements Serializable {
        @SerializedName("guideContent")
        public String guideContent;
        @SerializedName("guideTip")
        public String guideTip;
        @SerializedName("guideTitle")
        public String guideTitle;
        @SerializedName("guidePic")
        public String guidePic;
        @SerializedName("guideButton")
        public String guideButton;
    }
}
