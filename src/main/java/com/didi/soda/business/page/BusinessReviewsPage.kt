/*
 * Opens the shop reviews screen as a Flutter page. onCreate writes the route path and a normalized
 * shopId into the arguments before super.onCreate runs, and onInflateFlutterLayout places the
 * created Flutter view inside the layout's pop container.
 */
package com.didi.soda.business.page

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.soda.customer.R
import com.didi.soda.customer.flutter.CustomerFlutterPage
import com.didi.soda.router.Router
import java.util.Locale
import com.didi.soda.router.Route

@Route("shopEvaluatePage")
class BusinessReviewsPage : CustomerFlutterPage() {
    companion object {
        const val TAG = "BusinessReviewsPage"
    }

    override fun alias(): String {
        return Router.getPageId(BusinessReviewsPage::class.java)
    }

    override fun onCreate(view: View) {
        scopeContext?.bundle?.putString("path", "/shop_evaluate_page")
        val shopIdRes = scopeContext?.bundle?.getString("shopId")
        // Fall back to the lower-case key when the camel-case one is missing or blank
        val shopId = if (!shopIdRes.isNullOrBlank()) {
            shopIdRes
        } else {
            // The fallback key is "shopid"; Locale.ROOT keeps the lower-casing the same under
            // every device locale. If neither key holds a value, the null or blank result is still
            // written back under "shopId".
            scopeContext?.bundle?.getString("shopId".lowercase(Locale.ROOT))
        }
        scopeContext?.bundle?.putString("shopId", shopId)
        super.onCreate(view)
    }

    override fun onInflateFlutterLayout(inflater: LayoutInflater, container: FrameLayout?): View {
        val rootView: View =
            inflater.inflate(R.layout.customer_page_business_flutter_container, container, false)
        val flPopContainer: FrameLayout = rootView.findViewById(R.id.customer_fl_pop_container)
        flPopContainer.addView(createFlutterView(context))
        flPopContainer.alpha = 0.995F
        return rootView
    }
}
