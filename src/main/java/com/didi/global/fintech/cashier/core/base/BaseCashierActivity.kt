package com.didi.global.fintech.cashier.core.base

import android.os.Bundle
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierCardActionCallback
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.base.ui.FinBaseActivity
import java.util.UUID

/**
 * The base of the cashier's own pages: it sets the cashier theme and the page's layout, makes the
 * page's view and presenter, hands the presenter the caller's param (extra "param_cashier_param")
 * and binds it. mUniqueId names the flow (extra "param_unique_id", else a new one). A card bound,
 * verified or a top-up made on another screen goes to the presenter when it takes them.
 */
abstract class BaseCashierActivity<P : GlobalCashierPayPresenter, V> : FinBaseActivity(),
    IGlobalCashierCardActionCallback {

    protected var mPresenter: P? = null

    protected var mView: V? = null

    protected var mUniqueId: String? = null

    abstract fun getPresenter(): P

    abstract fun getView(): V

    abstract fun layoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        CashierThemeManager.initTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(layoutRes())
        mUniqueId = intent.getStringExtra(PARAM_UNIQUE_ID) ?: UUID.randomUUID().toString()
        mView = getView()
        mPresenter = getPresenter().also {
            it.init(intent.getSerializableExtra(PARAM_CASHIER_PARAM) as? CashierParam)
            it.onBind()
        }
    }

    override fun onCardBind(type: Int, extensionInfo: String?) {
        (mPresenter as? IGlobalCashierCardActionCallback)?.onCardBind(type, extensionInfo)
    }

    override fun onCardVerify(type: Int, extensionInfo: String?) {
        (mPresenter as? IGlobalCashierCardActionCallback)?.onCardVerify(type, extensionInfo)
    }

    override fun onTopUp() {
        (mPresenter as? IGlobalCashierCardActionCallback)?.onTopUp()
    }

    companion object {
        const val PARAM_UNIQUE_ID = "param_unique_id"
        const val PARAM_CASHIER_PARAM = "param_cashier_param"
    }
}
