/*
 * Floating page, routed as "searchViewMorePage", that hosts SearchViewMoreComponent inside a frame
 * that is full width and wraps its height. onCreate builds the root, sets it as content and
 * attaches the component. It then configures the floating shell: mask shown and closable, header
 * visible. The header title is chosen by the item count passed in the bundle.
 */
package com.didi.soda.search.page

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.go_design.widget.floating.GOFloatingConstant
import com.didi.soda.customer.R
import com.didi.soda.customer.base.pages.AbstractGOFloating
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.router.Route

@Route("searchViewMorePage")
class SearchViewMorePage : AbstractGOFloating() {

    private lateinit var rootView:FrameLayout

    private lateinit var component: SearchViewMoreComponent

    private fun initRootView() {
        rootView = FrameLayout(baseContext)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView.layoutParams = params
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        // rootView must exist before these steps, because setContentView and the component
        // constructor both take it.
        initRootView()

        setContentView(rootView)

        component =  SearchViewMoreComponent(rootView)
        addComponent(component)

        setType(GOFloatingConstant.FloatingType.AUTO)
        setShowMask(true)
        setMaskCloseable(true)
        header.setHeaderVisibility(View.VISIBLE)


        // "itemNum" is a number, or a link's text; absent, or with a null bundle or scope context,
        // safeInt gives 0.
        val number = DimenUtil.safeInt(scopeContext?.bundle?.get("itemNum"))
        // For example, itemNum 3 uses the first string formatted with 3, while 1 or 0 uses the
        // second.
        if (number > 1) {
            header.setFloatingHeader(ResourceUtils.getString(R.string.FoodC_store_ErjX_qzpO, number),null,null)
        } else {
            header.setFloatingHeader(ResourceUtils.getString(R.string.FoodC_store_SoEr_REQM, number),null,null)
        }
    }
}
