/*
 * Binds HomeBrandRvModel rows into a HomeBrandView whenever GlobalContext.isBrazil() is false,
 * which leaves Brazil to the two BR binders. Logic carries a scope context that bind copies in
 * each time. It uses that context to open a business page through BusinessOpen or to dispatch the
 * topic link through SchemeHelper, and it wraps the click and show trackers. Because
 * Logic.scopeContext starts null, bind must run before Logic's navigation methods if they are to
 * get a real scope.
 */
package com.didi.soda.home.topgun.binder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HomeBrandView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeBrandBinder(var scopeContext: ScopeContext?) : BaseBinder<HomeBrandBinder.Companion.Logic, HomeBrandRvModel, HomeBrandBinder.Companion.ViewHolder>() {

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {
            /**
             * The value starts null and is overwritten from the binder on every bind.
             * toBusinessPage passes it straight to BusinessOpen.
             */
            var scopeContext: ScopeContext? = null

            /**
             * Opens the shop by mShopId together with its businessType and url. The click is
             * tracked only after open() returns.
             */
            fun toBusinessPage(model: HomeBrandRvModel, shop: HomeBusinessInfoRvModel) {
                BusinessOpen.create(scopeContext, shop.mShopId)
                        .setBusinessType(shop.businessType)
                        .setUrl(shop.url)
                        .open()

                trackBrandItemClick(model, shop)
            }

            fun toMorePage(model: HomeBrandRvModel, isTitleCk: Boolean) {
                // Unlike the BR binders, there is no empty or "null" check here, so any non-null
                // link is rebuilt through Uri and dispatched. The click is tracked even when the
                // link is null.
                model.topicEntity?.link?.let { link ->
                    SchemeHelper.dispatch(Uri.parse(link).buildUpon().build().toString())
                }

                trackBrandTopicClick(model, isTitleCk)
            }

            fun trackBrandTopicClick(model: HomeBrandRvModel, isTitleCk: Boolean) {
                HomeOmegaHelper.getInstance().trackBrandTopicClick(model, isTitleCk)
            }

            fun trackBrandItemClick(model: HomeBrandRvModel, shop: HomeBusinessInfoRvModel) {
                HomeOmegaHelper.getInstance().trackBrandShopClick(model, shop)
            }

            fun trackBrandTopicShow(model: HomeBrandRvModel) {
                HomeOmegaHelper.getInstance().trackBrandTopicShow(model)
            }

            fun trackBrandItemShow(model: HomeBrandRvModel, shop: HomeBusinessInfoRvModel) {
                HomeOmegaHelper.getInstance().trackBrandShopShow(model, shop)
            }

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }
        }

        class ViewHolder : ItemViewHolder<HomeBrandRvModel> {
            constructor(itemView: View) : super(itemView)
        }
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val brandView = HomeBrandView(context)
        return ViewHolder(brandView)
    }

    override fun bind(holder: ViewHolder?, item: HomeBrandRvModel?) {
        // Copied on every bind so that Logic always follows the binder's current scopeContext,
        // which is a var and can be reassigned.
        binderLogic.scopeContext = scopeContext
        // A null item skips binding entirely. A null holder is tolerated by the safe calls, but an
        // itemView of another type would fail the cast.
        if (item != null) {
            (holder?.itemView as HomeBrandView?)?.bindBrand(item, binderLogic)
        }
    }

    override fun extraCanBindCondition(item: HomeBrandRvModel?): Boolean {
        // The item is ignored, so this binder claims every HomeBrandRvModel outside Brazil,
        // whatever its showVersion.
        return !GlobalContext.isBrazil()
    }

    override fun bindDataType(): Class<HomeBrandRvModel> {
        return HomeBrandRvModel::class.java
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }
}
