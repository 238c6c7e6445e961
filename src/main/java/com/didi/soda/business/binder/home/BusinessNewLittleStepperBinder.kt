/*
 * Drives a quantity stepper inside a block-rendered widget registered as GoCateStepper, keeping
 * its count in step with the cart and running block actions when it is tapped. initView must run
 * first: it finds the stepper, routes up and down taps to the stored add and minus actions,
 * collapses the stepper on business-page scrolls and fetches the cart repo. Each bindProps resets
 * the previous state, applies fixed colors and reads valueKey, needMask and needExpand.
 * loadCartState then subscribes to cart item states and seeds the current count.
 * handleOtherTrigger captures the add and minus actions that a later tap runs, passing the
 * stepper's value along.
 */
package com.didi.soda.business.binder.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.blocks.action.BaseAction
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.BaseBinder
import com.didi.soda.blocks.widget.Buildable
import com.didi.soda.blocks.widget.WidgetNameMeta
import com.didi.soda.blocks.widget.image.BackgroundHelper
import com.didi.soda.business.utils.CustomerBusinessCommonUtils
import com.didi.soda.business.widget.BusinessNewLittleStepper
import com.didi.soda.business.widget.PendingAction
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.repo.model.ItemState

import reporting.ExceptionReporter
import logging.AppLogger

import kotlin.jvm.functions.Function3

@WidgetNameMeta(widgetName = "GoCateStepper")
class BusinessNewLittleStepperBinder(context: Context) : BaseBinder<View>(context) {
    private val logTag = "BusinessNewLittleStepperBinder"
    var stepper: BusinessNewLittleStepper? = null
    private var valueKey: String? = null
    private var shopId: String? = null
    private var cartItemStateRepo: CartItemStateRepo? = null
    private var subscription: Subscription? = null
    /**
     * Set by handleOtherTrigger and kept across binds; a tap before the matching trigger has
     * arrived does nothing.
     */
    private var addBean: PendingAction? = null
    private var minusBean: PendingAction? = null
    private var backgroundHelper: BackgroundHelper? = null
    /**
     * Parsed from the needMask prop and not cleared by resetState, so a bind without that prop
     * keeps the previous value.
     */
    private var needMask: Boolean = false

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.customer_widget_binder_new_litter_stepper_layout, null)
    }

    override fun initView() {
        super.initView()
        AppLogger.info(logTag, "binder--------initView")
        stepper = view.findViewById(R.id.step_bottom)
        stepper?.collapse()
        stepper?.setUpAction {
            onIncrease(this)
        }
        stepper?.setDownAction {
            onDecrease(this)
        }

        stepper?.setStepperListener(object : BusinessNewLittleStepper.StepperListener {
            override fun onRecovery() {
                AppLogger.info(logTag, "binder--------onRecovery")
            }
        })

        cartItemStateRepo = RepoFactory.getRepo(CartItemStateRepo::class.java)
        // Each initView registers a new listener with CustomerBusinessCommonUtils; any
        // business-page scroll collapses this stepper.
        CustomerBusinessCommonUtils.addOnBusinessScrolledListener(object : CustomerBusinessCommonUtils.OnBusinessScrolledListener {
            override fun onScrolled() {
                AppLogger.info(logTag, "binder--------onScrolled")
                stepper?.collapse()
            }
        })
    }

    override fun shouldShow(props: HashMap<String, Any>?): Boolean {
        return true
    }

    override fun bindProps(props: HashMap<String, Any>?) {
        super.bindProps(props)
        // Unsubscribes the old cart subscription before a new valueKey is read, so a reused binder
        // gets no more updates for the item it showed before.
        resetState()
        stepper?.setStepperBackgroundColor(ResourceUtils.getColor(R.color.rf_color_v3_background_brand01))
        stepper?.setSelectedBackgroundColor(ResourceUtils.getColor(R.color.rf_color_v3_background_brand01))
        stepper?.setStepperBorderColor(ResourceUtils.getColor(R.color.rf_color_v3_background_brand01))
        stepper?.setSelectedBorderColor(ResourceUtils.getColor(R.color.rf_color_v3_background_brand01))
        stepper?.setStepperTextColor(ResourceUtils.getColor(R.color.rf_color_v3_99_0B0B0D_global_FFFFFF))
        stepper?.setSelectedTextColor(ResourceUtils.getColor(R.color.rf_color_v3_99_0B0B0D_global_FFFFFF))
        props?.forEach { (key, value) ->
            when (key) {
                "valueKey" -> {
                    if (value is String) {
                        valueKey = value
                    }
                }
                "needMask" -> {
                    // Only the string "1" turns the flag on; any other number turns it off. Text
                    // that is not a number is reported as expected and leaves needMask as it was.
                    if (value is String) {
                        try {
                            needMask = (value.toInt() == 1)
                        } catch (e: Exception) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                        }
                    }
                }
                "needExpand" -> {
                    if (value is String) {
                        try {
                            // Same rule as needMask, but the result goes straight to the stepper:
                            // "1" gives true, "0" gives false.
                            stepper?.setNeedExpand((value.toInt() == 1))
                        } catch (e: Exception) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                        }
                    }
                }
            }
        }
        stepper?.refresh()
        loadCartState()
    }

    override fun handleOtherTrigger(
            scope: IBlockScope,
            callBackType: String?,
            actions: MutableList<out BaseAction>?,
            handler: Function3<IBlockScope, Buildable, MutableList<out BaseAction>?, Unit>,
    ): Boolean {
        // Both checks run for every trigger and the method always returns true. Callback types
        // other than these two are therefore reported as handled while nothing is stored.
        if (callBackType == "onAddClick") {
            addBean = PendingAction(scope, this, actions, handler)
        }
        if (callBackType == "onMinusClick") {
            minusBean = PendingAction(scope, this, actions, handler)
        }
        return true
    }

    private fun loadCartState() {
        // Both values come from the block scope. Without a ScopeContext under scope_context no
        // subscription is made, and only the one-off read below sets the count.
        shopId = blockScope?.getObject("shopId")?.toString()
        val scopeContext = blockScope?.getObject("scope_context") as? ScopeContext
        scopeContext?.run {
            this@BusinessNewLittleStepperBinder.subscription = cartItemStateRepo?.subscribeItemStates(shopId
                    ?: "", this) { map ->
                map?.run {
                    val currentState = map[valueKey]
                    if (currentState != null) {
                        AppLogger.info(logTag, "binder--------itemStateMap is not null key:" + valueKey + ",amount:" + currentState.amount)
                        this@BusinessNewLittleStepperBinder.stepper?.setCurrentNum(currentState.amount)
                    } else {
                        this@BusinessNewLittleStepperBinder.stepper?.setCurrentNum(0)
                        AppLogger.info(logTag, "binder--------itemStateMap couldnd find this:" + valueKey)
                    }
                    AppLogger.info(logTag, "ibinder--------temStateMap ----l key:" + valueKey)
                }
                if (map == null) {
                    this@BusinessNewLittleStepperBinder.stepper?.setCurrentNum(0)
                    AppLogger.info(logTag, "ibinder--------temStateMap is null:" + valueKey)
                }
            }
        }
        // Reads the current state at once so the count is right before any update arrives. With no
        // shopId this is skipped, and a missing state counts as 0.
        shopId?.run shop@{
            stepper?.run {
                val state = cartItemStateRepo?.getItemState(this@shop, valueKey)
                val amount = state?.amount ?: 0
                setCurrentNum(amount)
            }
        }
    }

    private fun resetState() {
        AppLogger.info(logTag, "binder--------initStata")
        subscription?.unsubscribe()
        stepper?.collapse()
        valueKey = ""
    }

    private fun onIncrease(binder: BusinessNewLittleStepperBinder) {
        val stepper = binder.stepper
        // Both branches only log; the add action runs either way.
        if (binder.needMask && stepper != null && stepper.getNeedExpand()) {
            AppLogger.info(logTag, "binder--------stepperVISIBLE")
        } else {
            AppLogger.info(logTag, "binder--------stepperGONE")
        }
        invokeBean(addBean)
    }

    private fun onDecrease(binder: BusinessNewLittleStepperBinder) {
        invokeBean(minusBean)
    }

    // Passes the stepper's current value as "nextValue" before running the stored actions
    private fun invokeBean(bean: PendingAction?) {
        bean?.apply {
            (this.buildable as? BaseBinder<*>)?.run {
                // When the buildable is not a BaseBinder the value is not passed, but the handler
                // still runs; a null stepper passes 0.
                virtualNode?.getContextParams()?.put("nextValue", stepper?.getCurrentNum() ?: 0)
            }
            handler.invoke(scope, buildable, actions)
        }
    }
}
