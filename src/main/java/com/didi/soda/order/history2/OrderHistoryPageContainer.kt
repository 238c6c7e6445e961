/*
 * Adds a back button that finishes the navigator from the given scope context, and switches the
 * tab strip to type 2 on top of the base history container.
 */
package com.didi.soda.order.history2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R

class OrderHistoryPageContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseOrderHistoryContainer(context, attrs) {

    private lateinit var backBtn: View

    override val layoutId: Int
        get() = R.layout.customer_history_page_container

    /**
     * Runs from the base class init block, so backBtn is assigned there; lateinit needs no prior
     * initializer.
     */
    override fun initView() {
        super.initView()
        backBtn = findViewById(R.id.customer_iv_page_back)

        tabView.setTabType(2)
    }

    /**
     * The navigator is looked up on each click; with a null context or navigator, the click does
     * nothing.
     */
    fun setData(scopeContext: ScopeContext?) {
        backBtn.setOnClickListener {
            val navigator = scopeContext?.navigator
            navigator?.finish()
        }
    }
}
