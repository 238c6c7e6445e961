/*
 * Shows one image full screen with a close icon. getPage packs the URL and default resource id
 * into arguments, and launch pushes the page for a result. onCreate loads the URL into the image
 * view, using the default resource as both placeholder and error image, and the close icon
 * finishes the page.
 */
package com.didi.soda.goodsV2.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.Fly
import com.didi.app.nova.skeleton.internal.page.PageFactory
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.AppDependencies
import com.didi.soda.customer.base.pages.AbstractCustomerPage

class ImagePrePage : AbstractCustomerPage() {

    private lateinit var imageView: ImageView
    private lateinit var closeIcon: GOIconView


    override fun alias(): String {
        return "ImagePrePage"
    }

    override fun onInflateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.customer_page_image_preview, parent, false)
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        imageView = findViewById<ImageView>(R.id.customer_iv_img)
        closeIcon = findViewById<GOIconView>(R.id.customer_giv_big_image_close)
        // Missing arguments fall back to an empty URL and a resource id of -1.
        val url = args.getString(KEY_IMG_URL, "")
        val defaultResId = args.getInt(KEY_DEFAULT_RES_ID, -1)
        Fly.with(view.context)
            .load(url).placeholder(defaultResId).error(defaultResId)
            .into(imageView)

        closeIcon.setOnClickListener {
            finish()
        }
    }


    companion object {
        const val KEY_IMG_URL = "imgUrl"
        const val KEY_DEFAULT_RES_ID = "defaultResId"

        /**
         * When imgUrl is null, only defaultResId is written. For example, getPage(ctx, null, 5)
         * yields a page that loads "" with resource id 5.
         */
        fun getPage(scopeContext: ScopeContext?, imgUrl: String?, defaultResId: Int): ImagePrePage? {
            // Page options from AppDependencies are passed to PageFactory alongside the argument
            // bundle.
            val bundle: Bundle? = AppDependencies.pageOptions(scopeContext)
            val argBundle = Bundle()
            if (imgUrl != null) {
                argBundle.putString(KEY_IMG_URL, imgUrl)
            }
            argBundle.putInt(KEY_DEFAULT_RES_ID, defaultResId)
            return PageFactory.newInstance(ImagePrePage::class.java, argBundle, bundle) as ImagePrePage?
        }

        fun launch(scopeContext: ScopeContext?, imgUrl: String?, defaultResId: Int) {
            val page = getPage(scopeContext, imgUrl, defaultResId)
            // If scopeContext or its navigator is null, the page is built but never shown.
            scopeContext?.navigator?.pushForResult(page)
        }
    }
}
