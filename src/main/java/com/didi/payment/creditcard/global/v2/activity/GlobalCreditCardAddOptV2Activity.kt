/*
 * The add-card form: the card type when the caller did not choose it, card number (grouped,
 * checked by length and Luhn, its BIN looked up on the server for the CVV rules and the ZIP
 * field), expiry MM/YY, security code, the ZIP code when the
 * BIN asks for it, and CPF and holder name for meal-voucher channels; each of the expiry, code and
 * ZIP fields has a tip drawer, the caller's security notes show under the form and its quick-binding
 * entry, when it gives one, under the button. Submit encrypts the details
 * with a fresh AES key, wraps that key with the server's RSA public key and signs the card; a
 * signed card answers RESULT_OK with "card_index" and "channel_id", a refused one shows the
 * server's drawer or message.
 */
package com.didi.payment.creditcard.global.v2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.base.ui.FinBaseActivity
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils
import com.didi.payment.creditcard.global.model.CreditCardModel
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.model.bean.CardBinVerify
import com.didi.payment.creditcard.global.model.bean.SignCardResult
import com.didi.payment.creditcard.global.utils.CardConsts
import com.didi.payment.creditcard.global.utils.CardUtils
import com.didi.payment.creditcard.global.v2.dlg.CardFailDlgBiz
import com.didi.payment.creditcard.global.v2.dlg.CardTipDlgBiz
import com.didi.payment.creditcard.global.v2.module.DidiCardItemModule
import com.didi.payment.creditcard.global.v2.module.SafeAreaItemModule
import com.didi.payment.creditcard.global.v2.utils.CardUIUtils
import com.didi.payment.creditcard.global.v2.utils.CheckViewHelperOptV2
import com.didi.payment.creditcard.global.v2.utils.WatchViewHelperOptV2
import com.didi.payment.creditcard.global.v2.view.CardTypeSelectOptViewV2
import com.didi.payment.creditcard.global.widget.CardEditText
import com.didi.payment.creditcard.global.widget.NoDoubleClickListener
import com.didi.payment.creditcard.mealvoucher.CpfCheckUtils
import com.didi.payment.creditcard.mealvoucher.MEAL_PLUXEE_CHANNEL_ID
import com.didi.payment.creditcard.mealvoucher.MEAL_TICKET_CHANNEL_ID
import com.didi.payment.creditcard.mealvoucher.MEAL_VOUCHER_CHANNEL_ID
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Registered with watchHelper as its card-bin listener. The card-bin answers it caches feed
 * checkHelper, the security-code tip and the submit checks.
 */
class GlobalCreditCardAddOptV2Activity : FinBaseActivity(), WatchViewHelperOptV2.OnCardBinVerifyListener {

    companion object {
        /**
         * Extra key of the SignCardParam that getIntent puts in. onCreate uses an empty
         * SignCardParam when the extra is missing.
         */
        const val PARAM_SIGN_DATA = "PARAM_SIGN"
        /**
         * Extra key of the caller's AddCardParam, which is read only for its channelId. getIntent
         * does not set it, so a caller needing a channel other than 150 adds it to the intent
         * itself.
         */
        const val PARAM_ADD_CARD = CreditCardConstant.PARAM_DATA_ADD_CARD

        @JvmStatic
        fun getIntent(context: Context, param: SignCardParam?): Intent =
            Intent(context, GlobalCreditCardAddOptV2Activity::class.java).putExtra(PARAM_SIGN_DATA, param)
    }

    private lateinit var vm: AddCardVM
    private lateinit var model: CreditCardModel
    private val checkHelper = CheckViewHelperOptV2()
    private lateinit var watchHelper: WatchViewHelperOptV2
    private var addCardParam: DidiGlobalAddCardData.AddCardParam? = null
    /**
     * Stays 150 when there is no AddCardParam. It decides the meal-voucher fields through
     * isMealVoucher, is sent as channel_id and is returned in the result intent.
     */
    private var channelId = 150

    /** Card-bin answers by BIN, and the BINs asked for and not answered yet. */
    private val binData = HashMap<String, CardBinVerify.Data>()
    /**
     * A BIN is in binPending only between its request and its answer, so seeing the same six
     * digits again sends no second request. A failed or errno answer is not put in binData, so
     * that BIN is asked for again later.
     */
    private val binPending = HashSet<String>()

    private lateinit var submitButton: WalletLoadingButton
    /**
     * One instance shows all three tip drawers: date, security code and ZIP.
     */
    private val tipDlg = CardTipDlgBiz()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gc_v2_activity_add_card)
        vm = ViewModelProvider(this).get(AddCardVM::class.java)
        model = CreditCardModel(this)
        // With no extra, the fresh SignCardParam has bankCardType "0" and a null cardIndex, so
        // isUpdateCard is false and the page adds a new card.
        val signParam = serializableExtra(PARAM_SIGN_DATA) as SignCardParam? ?: SignCardParam()
        addCardParam = serializableExtra(PARAM_ADD_CARD) as DidiGlobalAddCardData.AddCardParam?
        channelId = addCardParam?.channelId ?: 150
        // Hands signParam to vm before the type selector below asks vm whether the caller already
        // chose the card type.
        vm.initData(signParam)

        findViewById<TextView>(R.id.gc_add_card_title).text = CardUIUtils.getTitleTxt(this, signParam)
        findViewById<View>(R.id.gc_add_card_back).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        val cardNoEdit = findViewById<CardEditText>(R.id.et_card)
        cardNoEdit.type = CardEditText.TYPE.CARD_NUMBER
        cardNoEdit.hint = CardUIUtils.getCardNumHint(this, signParam)
        submitButton = findViewById(R.id.gc_add_card_submit)
        submitButton.text = getString(CardUIUtils.getBtnTxtResId(signParam))
        // Starts disabled. Each btnStatusLD change re-enables or disables it through isFormFilled.
        submitButton.isEnabled = false
        // The type is asked for here only when the caller did not choose it.
        findViewById<CardTypeSelectOptViewV2>(R.id.gc_add_card_type).apply {
            visibility = if (vm.hasSelectedCardTypeFromExternal()) View.GONE else View.VISIBLE
            // A type picked here is stored on vm; submit sends whatever vm.getCurSelectedCardType
            // returns.
            setOnCardTypeSelectChangeListener { vm.cardTypeFromInternal = it }
        }
        // Uses the same isMealVoucher test as isFormFilled and submit, so the CPF and holder
        // fields are shown exactly when they are required and sent.
        findViewById<View>(R.id.gc_add_card_meal_container).visibility = if (isMealVoucher()) View.VISIBLE else View.GONE

        // Shares checkHelper with this activity, so the cardBinSupport that the card-bin answer
        // sets is the one that submit reads.
        watchHelper = WatchViewHelperOptV2(this, checkHelper)
        watchHelper.initView(
            cardNoEdit, findViewById(R.id.et_date), findViewById(R.id.et_cvv), findViewById(R.id.gc_add_card_zip),
            findViewById(R.id.gc_add_card_date_error), findViewById(R.id.gc_add_card_cvv_error),
            findViewById<ViewGroup>(R.id.gc_add_card_zip_container), submitButton
        )
        watchHelper.initMealVoucherView(
            findViewById(R.id.et_cpf), findViewById(R.id.gc_add_card_cpf_error), findViewById(R.id.et_card_holder),
            findViewById(R.id.gc_add_card_holder_error), findViewById<ImageView>(R.id.gc_add_card_cpf_icon),
            findViewById<ImageView>(R.id.gc_add_card_holder_icon)
        )
        // Registers this activity's onCardBinVerifyInfoReq and getCardBinVerifyData with the
        // helper before watch() is called.
        watchHelper.setOnCardBinVerifyListener(this)
        watchHelper.watch()
        watchHelper.updateZipCodeVisibility(null)
        findViewById<View>(R.id.gc_add_card_date_tip).setOnClickListener { tipDlg.showTipDlg(this, CardTipDlgBiz.TYPE_DATE, null) }
        // The tip is chosen at click time from the number typed so far, not when the page opens.
        findViewById<View>(R.id.gc_add_card_cvv_tip).setOnClickListener { showSafeCodeTip() }
        findViewById<View>(R.id.gc_add_card_zip_tip).setOnClickListener { tipDlg.showTipDlg(this, CardTipDlgBiz.TYPE_ZIPCODE, null) }
        SafeAreaItemModule(this, findViewById(R.id.gc_add_card_safe_area), this, this).bindData(signParam)
        DidiCardItemModule(this, findViewById(R.id.gc_add_card_didi_card), this, this).bindData(signParam)

        // The LiveData's own value is ignored. Every change re-reads all fields through
        // isFormFilled.
        vm.btnStatusLD.observe(this) { submitButton.isEnabled = isFormFilled() }
        submitButton.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                submit()
            }
        })
    }

    /** The security code's tip as its hint names it: the BIN's own code name, CID for Amex, else CVV. */
    private fun showSafeCodeTip() {
        // Example: for a number starting "37" whose BIN has no cached cvvName, the first branch
        // fails and the CID tip is shown. A cached answer with useNewVerifyAlg, a cvvName and
        // cvvLength takes precedence over that.
        val cardNo = watchHelper.cardNoEdit.textWithoutSpace
        val data = getCardBinVerifyData(cardNo)
        when {
            CardUtils.hitCVVNameCheckNewAlg(data) ->
                tipDlg.showTipDlg(this, CardTipDlgBiz.TYPE_SAFE_CODE_API, null, data?.cardBinVerifyModel?.cvvName)
            CardUtils.hitCidSafeCodeTypeByLocal(cardNo) -> tipDlg.showTipDlg(this, CardTipDlgBiz.TYPE_CID, null)
            else -> tipDlg.showTipDlg(this, CardTipDlgBiz.TYPE_CVV, null)
        }
    }

    /**
     * On API 33 and up, this uses the typed getSerializableExtra; below that, the deprecated
     * untyped one. Callers cast the result.
     */
    private fun serializableExtra(key: String): java.io.Serializable? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(key, java.io.Serializable::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra(key)
        }

    private fun isMealVoucher() = channelId == MEAL_VOUCHER_CHANNEL_ID || channelId == MEAL_PLUXEE_CHANNEL_ID
            || channelId == MEAL_TICKET_CHANNEL_ID

    override fun onCardBinVerifyInfoReq(bin: String) {
        // A BIN already answered is skipped. Because of the ||, add is tried only for an uncached
        // BIN, and it returns false when that BIN is already in flight. Example: typing "123456",
        // deleting a digit and retyping it sends a single request.
        if (binData.containsKey(bin) || !binPending.add(bin)) {
            return
        }
        model.queryCardBin(bin, object : RpcService.Callback<CardBinVerify> {
            override fun onSuccess(value: CardBinVerify?) {
                binPending.remove(bin)
                val data = value?.data
                // A non-zero errno or a missing data caches nothing. Only a usable answer is
                // reused.
                if (value == null || value.errNo != 0 || data == null) {
                    return
                }
                binData[bin] = data
                // The answer is applied only while the typed number still starts with this BIN. If
                // the first digits changed while waiting, the answer is just cached for when they
                // come back.
                if (watchHelper.cardNoEdit.textWithoutSpace.startsWith(bin)) {
                    checkHelper.setCardBinSupport(data.support(), data.desc)
                    watchHelper.updateCardBinVerifyData(data)
                }
            }

            // Clearing the pending mark lets the same BIN be asked for again after a network
            // failure.
            override fun onFailure(exception: IOException?) {
                binPending.remove(bin)
            }
        })
    }

    override fun getCardBinVerifyData(cardNumber: String?): CardBinVerify.Data? {
        // Keyed by the first CARD_BIN_CHECK_LEN digits: "12345678" looks up "123456". A number
        // shorter than six digits, or a BIN not answered yet, gives null.
        if (cardNumber == null || cardNumber.length < CardConsts.CARD_BIN_CHECK_LEN) {
            return null
        }
        return binData[cardNumber.substring(0, CardConsts.CARD_BIN_CHECK_LEN)]
    }

    /** Every shown field has something in it and the number is a complete card number. */
    private fun isFormFilled(): Boolean {
        val h = watchHelper
        return checkHelper.isCardBindComplete(h.cardNoEdit.textWithoutSpace)
                && h.dateEdit.textWithoutSpace.length == 5
                && h.cvvEdit.textWithoutSpace.isNotEmpty()
                && (h.zipContainer.visibility != View.VISIBLE || h.zipEdit.textWithoutSpace.isNotEmpty())
                && (!isMealVoucher() || (h.cpfEdit.textWithoutSpace.isNotEmpty() && h.cardHolderEdit.textString.isNotEmpty()))
    }

    private fun submit() {
        val h = watchHelper
        val cardNo = h.cardNoEdit.textWithoutSpace
        // An unsupported BIN stops the submit with the server's card-bin message before any field
        // check.
        if (!checkHelper.cardBinSupport) {
            WalletToast.toastFail(this, checkHelper.cardBinMsg)
            return
        }
        // The three checks are stored in variables before the combined test, so every one runs
        // even when an earlier one fails.
        val dateOk = checkHelper.checkDate(h.dateEdit, h.dateErrorView)
        val codeOk = checkHelper.checkSafeCode(h.cardNoEdit, h.cvvEdit, h.safeCodeErrorView, getCardBinVerifyData(cardNo))
        val cpfOk = !isMealVoucher() || CpfCheckUtils.isValidCPF(CpfCheckUtils.pureCPF(h.cpfEdit.textWithoutSpace))
        // The number's completeness is checked again here because a tap can come before
        // btnStatusLD has disabled the button.
        if (!checkHelper.isCardBindComplete(cardNo) || !dateOk || !codeOk || !cpfOk) {
            return
        }
        val keyInfo = GlobalEncryptKeyInfo()
        // A new AES key is made on every submit and used for every encrypted field of this request
        // only.
        val aesKey = keyInfo.getAESKey()
        // Null when the RSA public key setting is absent or cannot be parsed as a Base64 X.509
        // key.
        val encryptKey = keyInfo.encryptWithRSA(aesKey, keyInfo.getRSAPublicKey())
        if (encryptKey == null) {
            // Without the server's key nothing is sent in the clear.
            WalletToast.toastFail(this, getString(R.string.one_payment_creditcard_global_net_connerror))
            return
        }
        val param = vm.param
        // The server gets the AES key only inside encrypt_key. Number, expiry and code each travel
        // AES-encrypted with a random IV.
        val body = mutableMapOf<String, Any>(
            "channel_id" to channelId,
            "bank_card_type" to vm.getCurSelectedCardType(),
            "encrypt_key" to encryptKey,
            "card_no" to LianLianEncryptUtils.encryptWithAES(cardNo, aesKey),
            "expiry_date" to LianLianEncryptUtils.encryptWithAES(h.dateEdit.textWithoutSpace, aesKey),
            "cvv" to LianLianEncryptUtils.encryptWithAES(h.cvvEdit.textWithoutSpace, aesKey)
        )
        // Only an update carries card_index and resource_id; a null field is left out of the body,
        // not sent as null.
        param?.cardIndex?.let { body["card_index"] = it }
        param?.resourceId?.let { body["resource_id"] = it }
        // The ZIP is sent only while its field is shown, matching what isFormFilled required.
        if (h.zipContainer.visibility == View.VISIBLE) {
            body["zip_code"] = LianLianEncryptUtils.encryptWithAES(h.zipEdit.textWithoutSpace, aesKey)
        }
        if (isMealVoucher()) {
            // CPF goes through the same pureCPF form that passed isValidCPF above; the holder name
            // is trimmed first.
            body["cpf"] = LianLianEncryptUtils.encryptWithAES(CpfCheckUtils.pureCPF(h.cpfEdit.textWithoutSpace), aesKey)
            body["holder_name"] = LianLianEncryptUtils.encryptWithAES(h.cardHolderEdit.textString.trim(), aesKey)
        }
        // Stopped again in both callbacks below, before either result is handled.
        submitButton.startLoading()
        model.signCard(body, object : RpcService.Callback<SignCardResult> {
            override fun onSuccess(value: SignCardResult?) {
                submitButton.stopLoading()
                if (value != null && value.errNo == 0) {
                    // The caller reads the signed card from "card_index", the channel it was
                    // signed on from "channel_id", and SIGN_TYPE_CARD as the kind of sign.
                    val data = Intent()
                        .putExtra("card_index", value.cardIndex)
                        .putExtra("channel_id", channelId)
                        .putExtra(CreditCardConstant.KEY_SIGN_TYPE, CreditCardConstant.SIGN_TYPE_CARD)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else if (value?.errTipResp != null) {
                    // A refusal with err_tip shows the server's drawer with the reply and the
                    // page's SignCardParam; otherwise only errmsg is toasted.
                    CardFailDlgBiz(null).showDlg(this@GlobalCreditCardAddOptV2Activity, value, param)
                } else {
                    WalletToast.toastFail(this@GlobalCreditCardAddOptV2Activity, value?.errMsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                submitButton.stopLoading()
                // A network failure keeps the page open with its input, so the user can submit
                // again.
                WalletToast.toastFail(this@GlobalCreditCardAddOptV2Activity, getString(R.string.one_payment_creditcard_global_net_connerror))
            }
        })
    }
}
