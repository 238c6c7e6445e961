/*
 * Shows a store card whose inner layout is built by a strategy object chosen from the model's show
 * version. The strategy is created lazily on the first bind and kept across binds. It is rebuilt
 * only when a later model carries a different show version. Each bind hands the model to the
 * current strategy and then reports a store exposure.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.soda.customer.R
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.BusinessLogicInterface

class HomeBusinessWithDishNoPicBRView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var container: ConstraintLayout
    private var strategy: BaseShopCardStrategy? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_binder_home_business_dish_no_pic_br, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        container = findViewById(R.id.cl_dish_root_view)
    }

    fun bindModel(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        if (strategy == null) {
            strategy = createStrategy(rvModel.showVersion)
        }
        var current = strategy
        if (current != null) {
            // Rebuild the card layout when the show version changes
            if (rvModel.showVersion != current.showVersion) {
                current = createStrategy(rvModel.showVersion)
                strategy = current
            }
            current.bindData(rvModel, logic)
        }
        // This exposure is reported on every bind, whether or not the strategy was rebuilt.
        logic?.onOmegaBusinessSw(rvModel, false)
    }

    fun createStrategy(version: Int): BaseShopCardStrategy {
        // Clears the previous strategy's views so the new one builds into an empty container
        // rather than stacking on top of the old layout.
        if (container.childCount > 0) container.removeAllViews()
        // Any version other than V2, for example 3, gets the V1 strategy. The raw version is still
        // passed in unchanged.
        return when (version) {
            ShowVersion.V1 -> BRShopWithDishNoPicCardStyleStrategyV1(container, version)
            ShowVersion.V2 -> BRShopWithDishNoPicCardStyleStrategyV2(container, version)
            else -> BRShopWithDishNoPicCardStyleStrategyV1(container, version)
        }
    }

    class ShowVersion {
        companion object {
            const val V1 = 1
            const val V2 = 2
        }
    }
}
