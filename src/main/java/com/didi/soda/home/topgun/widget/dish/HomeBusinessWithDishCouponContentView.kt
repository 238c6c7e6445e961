/*
 * Renders the middle part of a dish coupon in one of three layouts: deduct, discount or expansion.
 * The init block inflates one layout that holds all three groups and caches their child views.
 * setData hides every group, then shows and fills only the group that matches the body's style. A
 * null body hides the whole view, and every text falls back to an empty string when its field is
 * null.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.home.topgun.binder.model.ShopDishLeftCouponBodyModel

class HomeBusinessWithDishCouponContentView @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The view fields stay null only if the inflated layout lacks the matching id; every use goes
     * through a safe call.
     */
    var deductLayout: ConstraintLayout?= null
    var deductUnitText: GOTextView? = null
    var deductValueText: GOTextView? = null
    var deductOffText: GOTextView? = null

    var discountLayout: ConstraintLayout?= null
    var discountValueUnitText: GOTextView? = null
    var discountDescText: GOTextView? = null
    var discountValueText: GOTextView? = null
    var discountOffText: GOTextView? = null

    var expansionLayout: ConstraintLayout?= null
    var expansionDescText: GOTextView? = null
    var expansionValueText: GOTextView? = null
    var expansionOffText: GOTextView? = null

    init {
        // The layout is inflated with this view as its parent, so the lookups that follow find the
        // views inside it.
        inflate(context, R.layout.home_business_with_dish_coupon_content_view_br, this)
        deductLayout = findViewById(R.id.customer_business_dish_coupon_deduct_layout)
        deductUnitText = findViewById(R.id.customer_business_dish_coupon_deduct_unit_text)
        deductValueText = findViewById(R.id.customer_business_dish_coupon_deduct_value_text)
        deductOffText = findViewById(R.id.customer_business_dish_coupon_deduct_off_text)

        discountLayout = findViewById(R.id.customer_business_dish_coupon_discount_layout)
        discountValueUnitText = findViewById(R.id.customer_business_dish_coupon_discount_value_unit_text)
        discountDescText = findViewById(R.id.customer_business_dish_coupon_discount_desc_text)
        discountValueText = findViewById(R.id.customer_business_dish_coupon_discount_value_text)
        discountOffText = findViewById(R.id.customer_business_dish_coupon_discount_off_text)

        expansionLayout = findViewById(R.id.customer_business_dish_coupon_expansion_layout)
        expansionDescText = findViewById(R.id.customer_business_dish_coupon_expansion_desc_text)
        expansionValueText = findViewById(R.id.customer_business_dish_coupon_expansion_value_text)
        expansionOffText = findViewById(R.id.customer_business_dish_coupon_expansion_off_text)
    }

    /**
     * The deduct group shows the currency, the amount and the method text in separate views.
     */
    private fun setDeductStyle(body: ShopDishLeftCouponBodyModel?) {
        deductLayout?.visibility = View.VISIBLE
        deductUnitText?.text = body?.currencyDesc ?: ""
        deductValueText?.text = body?.discountDesc ?: ""
        deductOffText?.text = body?.discountMethodDesc ?: ""
    }

    /**
     * The discount group pairs the value with its symbol, and it puts maxAmountDesc into the
     * description slot.
     */
    private fun setDiscountStyle(body: ShopDishLeftCouponBodyModel?) {
        discountLayout?.visibility = View.VISIBLE
        discountValueText?.text = body?.discountDesc ?: ""
        discountValueUnitText?.text = body?.discountSymbolDesc ?: ""
        discountOffText?.text = body?.discountMethodDesc ?: ""
        discountDescText?.text = body?.maxAmountDesc ?: ""
    }

    private fun setExpansionStyle(body: ShopDishLeftCouponBodyModel?) {
        expansionLayout?.visibility = View.VISIBLE
        expansionDescText?.text = body?.expandDesc ?: ""
        // Currency and amount are joined into one text: "$" and "5" give "$5". A missing part adds
        // nothing, so a null currency leaves only "5".
        expansionValueText?.text = (body?.currencyDesc ?: "") + (body?.discountDesc ?: "")
        expansionOffText?.text = body?.discountMethodDesc ?: ""
    }

    fun setData(body: ShopDishLeftCouponBodyModel?) {
        if (body == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // All groups are reset first because setData can run again on the same view with a
        // different style; without this, an earlier group would stay visible.
        deductLayout?.visibility = View.GONE
        discountLayout?.visibility = View.GONE
        expansionLayout?.visibility = View.GONE

        // The when has no else branch. A style that matches none of the three leaves every group
        // hidden while the view itself stays visible.
        when (body.style) {
            ShopDishLeftCouponBodyModel.TYPE_COUPON_STYLE.TYPE_COUPON_DEDUCT -> setDeductStyle(body)
            ShopDishLeftCouponBodyModel.TYPE_COUPON_STYLE.TYPE_COUPON_DISCOUNT -> setDiscountStyle(body)
            ShopDishLeftCouponBodyModel.TYPE_COUPON_STYLE.TYPE_COUPON_EXPANSION -> setExpansionStyle(body)
        }
    }
}
