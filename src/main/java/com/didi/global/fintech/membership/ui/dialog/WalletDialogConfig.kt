/*
 * Describes the texts, buttons and extras of a membership dialog. Each text can come from a
 * literal string or from a string resource, so the same dialog can be built from server data or
 * from resources. Each text has a pair of fields, and the accessor methods at the bottom return
 * the literal when it is non-empty and otherwise load the resource through the caller's Context.
 * The companion holds preset dialogs, built lazily and shared, plus a factory that copies a
 * PopUpDisplay into a fresh instance.
 */
package com.didi.global.fintech.membership.ui.dialog

import android.content.Context
import androidx.annotation.StringRes
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo

/**
 * All fields are mutable and start empty, except that the positive button is highlighted and the
 * negative one is not; topPic and subTitleTextLink are plain data with no resolving logic in this
 * class.
 */
open class WalletDialogConfig constructor(

    open var title: String? = null,
    @StringRes open var titleRes: Int? = null,

    open var subTitle: String? = null,
    @StringRes open var subTitleRes: Int? = null,

    open var positiveText: String? = null,
    @StringRes open var positiveTextRes: Int? = null,

    open var negativeText: String? = null,
    @StringRes open var negativeTextRes: Int? = null,

    open var posHighLight: Boolean = true,

    open var negHighLight: Boolean = false,

    open var showCloseIcon: Boolean = false,

    open var topPic: String? = null,

    open var subTitleTextLink: MmbRichInfo? = null

) : MembershipDialogBaseConfig() {

    /**
     * Each preset property returns one cached instance, created on its first read; because the
     * fields are var, a change made through one caller stays visible to every later caller of that
     * preset.
     */
    companion object {

        // ================================== new dialog start ===================================

        private val GET_CODE_CONFIG = lazy {
            createGetCodeConfig()
        }

        private val VOICE_SEND_CONFIG = lazy {
            createVoiceSendConfig()
        }

        private val AGREEMENT_CONFIRM_CONFIG = lazy {
            createAgreementConfirmConfig()
        }

        private val CANCEL_BIOMETRIC_CONFIG = lazy {
            createCancelBiometricConfig()
        }

        private val BIOMETRIC_ERROR_CONFIG = lazy {
            createBiometricErrorConfig()
        }

        private fun createAgreementConfirmConfig(): WalletDialogConfig {
            val titleRes = R.string.Fintech_Payment_contract_AMbS_RxPR
            val posRes = R.string.Fintech_Payment_contract_ooAe_oNbZ
            val negRes = R.string.Fintech_Payment_contract_APXz_fvBA
            return WalletDialogConfig(
                titleRes = titleRes,
                negativeTextRes = negRes,
                positiveTextRes = posRes
            )
        }

        /**
         * Builds the title and positive text as finished strings, with a second resource as the
         * format argument, so they are fixed from the application's resources at first access and
         * Membership.getApplicationContext() must already work then; the negative text stays a
         * resource id and is resolved later by negativeText(context).
         */
        private fun createBiometricErrorConfig(): WalletDialogConfig {
            val titleRes = R.string.Fintech_Payment_login_PLCq_wZvt
            val posRes = R.string.Fintech_Payment_login_UzZC_nbXh
            val negRes = R.string.Fintech_Payment_login_LUiW_MhRe
            return WalletDialogConfig(
                title = Membership.getApplicationContext().getString(
                    titleRes,
                    Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_LRdo_zASn)
                ),
                negativeTextRes = negRes,
                positiveText = Membership.getApplicationContext().getString(
                    posRes,
                    Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_LRdo_zASn)
                )
            )
        }

        /**
         * Follows the same approach as the biometric error preset, but the subtitle is a formatted
         * string followed directly by another resource string with nothing between them, and the
         * dialog shows a close icon.
         */
        private fun createCancelBiometricConfig(): WalletDialogConfig {
            val titleRes = R.string.Fintech_Payment_login_FiaT_nEJI
            val posRes = R.string.Fintech_Payment_login_CjIc_KCyh
            val negRes = R.string.Fintech_Payment_login_LUiW_MhRe
            return WalletDialogConfig(
                title = Membership.getApplicationContext().getString(
                    titleRes,
                    Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_SHwW_mkDc)
                ),
                subTitle = Membership.getApplicationContext().getString(
                    R.string.Fintech_Payment_login_TgqU_GHfd,
                    Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_SHwW_mkDc)
                ) + Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_msxR_TFzo),
                negativeTextRes = negRes,
                positiveTextRes = posRes,
                showCloseIcon = true
            )
        }

        /**
         * This preset has no negative text, so negativeText(context) returns null for it.
         */
        private fun createGetCodeConfig(): WalletDialogConfig {
            val titleRes = R.string.Fintech_Payment_Platform_ZbXl_BYgy
            val posRes = R.string.Fintech_Payment_Platform_pZmg_naYC
            return WalletDialogConfig(
                titleRes = titleRes,
                positiveTextRes = posRes,
                showCloseIcon = true
            )
        }

        private fun createVoiceSendConfig(): WalletDialogConfig {
            val titleRes = R.string.Fintech_Payment_Platform_ynYx_fVAF
            val posRes = R.string.Fintech_Payment_Platform_uEfJ_KJmq
            val negRes = R.string.Fintech_Payment_Platform_iBKv_EeJa
            return WalletDialogConfig(
                titleRes = titleRes,
                subTitleRes = R.string.Fintech_Payment_Platform_nwpo_kXCb,
                negativeTextRes = negRes,
                positiveTextRes = posRes
            )
        }

        val GET_CODE
            get() = GET_CODE_CONFIG.value

        val VOICE_SEND
            get() = VOICE_SEND_CONFIG.value

        val AGREEMENT_CONFIRM
            get() = AGREEMENT_CONFIRM_CONFIG.value

        val CANCEL_BIOMETRIC
            get() = CANCEL_BIOMETRIC_CONFIG.value

        val BIOMETRIC_ERROR
            get() = BIOMETRIC_ERROR_CONFIG.value

        /** The balance check is still running after its polls: retry, or cancel. */
        val RETRIEVE_BALANCE_RETRY by lazy {
            WalletDialogConfig(
                titleRes = R.string.fnt_mmb_retrieve_balance_retry_title,
                negativeTextRes = R.string.Fintech_Payment_Platform_iBKv_EeJa,
                positiveTextRes = R.string.fnt_mmb_retrieve_balance_retry
            )
        }
        // ================================== new dialog end =====================================

        fun newInstance(popUpDisplay: PopUpDisplay? = null
        ) = WalletDialogConfig().also {
                // A null popUpDisplay leaves every field at its default: no texts, no close icon,
                // and only the positive button highlighted.
                it.title = popUpDisplay?.title
                it.subTitle = popUpDisplay?.subtitle
                it.topPic = popUpDisplay?.topPic
                it.showCloseIcon = popUpDisplay?.hasClose ?: false
                // Button 0 fills the positive side and button 1 the negative side, and any further
                // buttons are ignored; a missing highlight falls back to the constructor defaults,
                // true for positive and false for negative.
                popUpDisplay?.buttons?.getOrNull(0)?.let { btn ->
                    it.positiveText = btn.text
                    it.posHighLight = btn.highlight?:true
                }
                popUpDisplay?.buttons?.getOrNull(1)?.let { btn ->
                    it.negativeText = btn.text
                    it.negHighLight = btn.highlight?:false
                }
            }
    }

    /**
     * Returns the literal text when it is non-empty, otherwise loads negativeTextRes from the
     * given Context's resources, otherwise returns null. Example: negativeText = "" with
     * negativeTextRes set gives the resource string, because an empty literal counts as absent.
     */
    fun negativeText(context: Context): String? {

        return when {
            !negativeText.isNullOrEmpty() -> negativeText
            negativeTextRes != null -> context.resources.getString(negativeTextRes!!)
            else -> null
        }
    }

    /**
     * Uses the same order as negativeText(context): a non-empty positiveText first, then
     * positiveTextRes, then null.
     */
    fun positiveText(context: Context): String? {

        return when {
            !positiveText.isNullOrEmpty() -> positiveText
            positiveTextRes != null -> context.resources.getString(positiveTextRes!!)
            else -> null
        }
    }

    /**
     * Uses the same order: a non-empty subTitle first, then subTitleRes, then null.
     */
    fun subTitle(context: Context): String? {

        return when {
            !subTitle.isNullOrEmpty() -> subTitle!!
            subTitleRes != null -> context.resources.getString(subTitleRes!!)
            else -> null
        }
    }

    /**
     * Uses the same order: a non-empty title first, then titleRes, then null.
     */
    fun title(context: Context): String? {

        return when {
            !title.isNullOrEmpty() -> title!!
            titleRes != null -> context.resources.getString(titleRes!!)
            else -> null
        }
    }
}
