/*
 * Shows a brand card when showVersion is 1 and the app is not the BR version. The card view gets
 * the shared Logic, which it can call to open pages, report shop exposures and go to a "more" web
 * page. The card exposure is reported only once per model instance, using the model's isExpanded
 * flag. The "more" action builds a parameter map from the topic entity and routes to webPage.
 */
package com.didi.soda.home.topgun.binder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.DynamicContainerBinder
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.blocks.actions.CheckStatuOpenPageAction
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HomeBoughtView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeBoughtBinder(var mScopeContext: ScopeContext, decorator: ItemDecorator) : BaseBinder<HomeBoughtBinder.Companion.Logic, HomeBrandRvModel, HomeBoughtBinder.Companion.ViewHolder>(decorator) {

    /**
     * A null item makes showVersion == 1 false, so it is refused.
     */
    override fun extraCanBindCondition(item: HomeBrandRvModel?): Boolean {
        return item?.showVersion == 1 && !GlobalContext.isBrazil()
    }

    override fun bindDataType(): Class<HomeBrandRvModel> {
        return HomeBrandRvModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): Companion.ViewHolder {
        val context = parent.context
        val view = HomeBoughtView(context)
        return Companion.ViewHolder(view)
    }

    override fun onCreateBinderLogic(): Companion.Logic {
        return Companion.Logic()
    }

    override fun bind(holder: Companion.ViewHolder, item: HomeBrandRvModel) {
        // This hard cast holds because create always builds a HomeBoughtView.
        val view = holder.itemView as HomeBoughtView
        // The logic is assigned before bindData, so the view can already use it while it binds.
        view.logic = binderLogic
        view.bindData(mScopeContext, item)

        // Report the card exposure only once per item
        if (!item.isExpanded) {
            // The flag lives on the model, so rebinding a recycled holder with the same item skips
            // the report, while a new model instance reports again.
            item.isExpanded = true
            HomeOmegaHelper.getInstance().trackBrandTopicShow(item)
        }
    }

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            /**
             * Each call builds a new CheckStatuOpenPageAction with null for its first and third
             * arguments and a new DynamicContainerBinder, then passes the map through.
             */
            fun openPage(context: Context, scope: IBlockScope, map: HashMap<String, Any>) {
                CheckStatuOpenPageAction(
                        null,
                        context,
                        null).doExcute(context, scope, map, DynamicContainerBinder(context))
            }

            fun showItemShop(shop: HomeBusinessInfoRvModel, model: HomeBrandRvModel) {
                HomeOmegaHelper.getInstance().trackBrandShopShow(model, shop)
            }

            fun toMorePage(scopeContext: ScopeContext, model: HomeBrandRvModel) {
                // Navigation is skipped when the link is empty, null, or the literal text "null".
                if (!TextUtils.isEmpty(model.topicEntity?.link) && "null" != model.topicEntity?.link) {
                    val param = HashMap<String, Any?>()

                    // The scene is converted with toSafeInt and then stored as a string, for
                    // example "3".
                    param.put("scene", DimenUtil.safeInt(model.topicEntity?.scene).toString())
                    param.put("recid", model.mRecId)
                    param.put("from_channel", "0")
                    // The topic title is added only when it is non-empty.
                    if (!TextUtils.isEmpty(model.topicEntity?.mTopicTitle)) {
                        param.put("topictitle", model.topicEntity?.mTopicTitle.toString())
                    }
                    param.put("homepage_source", "1")
                    AppRouter.build(scopeContext).path("webPage")
                            .putString("url", model.topicEntity?.link)
                            .putSerializable("params", param)
                            .open()
                }
                // The click is tracked even when no page was opened.
                HomeOmegaHelper.getInstance().trackBrandTopicClick(model, false)
            }
        }

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeBrandRvModel>(itemView)
    }
}
