/*
 * Shows a floating sheet that warns about dishes affected by a fulfillment-mode change and lets
 * the user confirm or back out. onCreate builds the views, then bindBundle reads the arguments,
 * fills the title, buttons and sold-out list, and logs a show event. Either button logs a click
 * and closes the page through finishWithResult, which returns the mode and which button was
 * pressed.
 */
package com.didi.soda.business.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.widget.floating.GOFloatingConstant
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.binder.home.BusinessExclusiveDishAdapter
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.customer.R
import com.didi.soda.customer.base.pages.AbstractGOFloating
import com.didi.soda.customer.foundation.rpc.entity.cart.FulfillmentModeCheckAlertEntity
import com.didi.soda.router.Route

@Route("businessDishExclusivePage")
class BusinessDishExclusivePage : AbstractGOFloating() {

    private var shopId: String? = null

    private var shopStatus: Int? = null

    private var fulfillmentModeType: Int? = null

    private lateinit var contentView: View

    private lateinit var contentListView: RecyclerView

    private lateinit var titleView: GOTextView

    private lateinit var adapter: BusinessExclusiveDishAdapter

    private lateinit var layoutManager: LinearLayoutManager

    private var checkAlert: FulfillmentModeCheckAlertEntity? = null

    private var fulfillmentMode: String? = null

    private var omegaHelper: BusinessOmegaHelper? = null

    /**
     * initViews must run before setContentView and bindBundle, because both use the lateinit views
     * it assigns.
     */
    override fun onCreate(view: View) {
        super.onCreate(view)
        header.setHeaderVisibility(View.VISIBLE)
        initViews()
        setContentView(contentView)
        footer.setFooterOrientation(1)
        setType(GOFloatingConstant.FloatingType.AUTO)
        setMaskCloseable(true)
        bindBundle()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(baseContext)
        contentView = inflater.inflate(
            R.layout.customer_page_business_dish_exclusive,
            view as ViewGroup,
            false
        )
        titleView = contentView.findViewById(R.id.customer_exclusive_dish_title)
        contentListView = contentView.findViewById(R.id.recycleView)
        adapter = BusinessExclusiveDishAdapter()
        layoutManager = LinearLayoutManager(this)
        contentListView.adapter = adapter
        contentListView.layoutManager = layoutManager
    }

    private fun bindBundle() {
        shopId = scopeContext?.bundle?.getString("shopid")
        // Bundle.getInt returns 0 for a missing key, so shopStatus is null only when the scope
        // context or bundle is absent, and only then does getOmegaHelper fall back to 1.
        shopStatus = scopeContext?.bundle?.getInt("shopStatus")
        fulfillmentModeType = scopeContext?.bundle?.getInt("fulfillmentmode", 0)
        checkAlert = scopeContext?.bundle?.getSerializable("fulfillmentModeCheckAlert") as? FulfillmentModeCheckAlertEntity
        fulfillmentMode = scopeContext?.bundle?.getString("fulfillmentMode", "")
        checkAlert?.title?.let {
            titleView.setText(it)
        } ?: titleView.setText("")
        // Buttons map by position: the first becomes the main button returning true, the second,
        // if present, the sub button returning false. Further entries are ignored, and an empty
        // list adds no buttons.
        checkAlert?.btnList?.let {
            if (it.isNotEmpty()) {
                footer.setMainButton(GOTextAttr(text = it[0].desc, onClick = {
                    val btnDesc = getButtonDesc(0)
                    getOmegaHelper().trackExclusiveDishClick(fulfillmentModeType ?: 0, btnDesc)
                    finishWithResult(fulfillmentMode, true)
                }))
                if (it.size > 1) {
                    footer.setSubButton(GOTextAttr(text = it[1].desc, onClick = {
                        val btnDesc = getButtonDesc(1)
                        getOmegaHelper().trackExclusiveDishClick(fulfillmentModeType ?: 0, btnDesc)
                        finishWithResult(fulfillmentMode, false)
                    }))
                }
            }
        }

        // The list is shown and filled only when the alert carries at least one sold-out item and
        // a scope context exists; a null or empty list hides it.
        if (checkAlert?.extra?.soldOutItem != null && checkAlert!!.extra!!.soldOutItem!!.isNotEmpty()) {
            scopeContext?.let {
                contentListView.visibility = View.VISIBLE
                adapter.updateData(it, checkAlert!!.extra!!.soldOutItem)
            } ?: run { contentListView.visibility = View.GONE }
        } else {
            contentListView.visibility = View.GONE
        }
        getOmegaHelper().trackExclusiveDishShow(fulfillmentModeType ?: 0)
    }

    /**
     * Gives the label at index, or an empty string when the list is null or too short; a one-entry
     * list gives "" for index 1.
     */
    fun getButtonDesc(index: Int): String {
        return if ((checkAlert?.btnList?.size ?: 0) > index) checkAlert?.btnList?.get(index)?.desc ?: "" else ""
    }

    /**
     * Hands back the mode, empty string if null, under fulfillmentMode and the pressed button
     * under exclusiveDishResult.
     */
    fun finishWithResult(fulfillmentMode: String?, isMainButton: Boolean) {
        val bundle = Bundle()
        bundle.putString("fulfillmentMode", fulfillmentMode ?: "")
        bundle.putBoolean("exclusiveDishResult", isMainButton)
        finish(bundle)
    }

    /**
     * Built on first use and cached, so it keeps shopId and shopStatus as they were then; the
     * first call comes after bindBundle has read them.
     */
    fun getOmegaHelper(): BusinessOmegaHelper {
        return omegaHelper ?: BusinessOmegaHelper(scopeContext, shopId, shopStatus ?: 1).also {
            omegaHelper = it
        }
    }
}
