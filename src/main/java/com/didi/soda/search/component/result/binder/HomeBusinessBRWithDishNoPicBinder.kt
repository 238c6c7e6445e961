/*
 * Binds home business list items of component type "6" to a row view that shows dishes without
 * pictures, and preloads each item's logo. The constructor gives the omega interface to the binder
 * logic. Each bind first passes the scope context to that logic, then hands both the model and the
 * logic to the view. Image preloading builds at most one logo request per model.
 */
package com.didi.soda.search.component.result.binder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.customer.base.binder.AbstractComponentLogicUnit
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.dish.HomeBusinessWithDishNoPicBRView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.search.component.result.binder.HomeBusinessWithDishBinderLogic

class HomeBusinessBRWithDishNoPicBinder : BaseBinder<BusinessLogicInterface, HomeBusinessInfoRvModel, HomeBusinessBRWithDishNoPicBinder.ViewHolder> {

    /**
     * Kept from construction, pushed into binderLogic on every bind and returned by
     * getScopeContext.
     */
    private val mScopeContext: ScopeContext

    constructor(scopeContext: ScopeContext, omegaInterface: HomeBusinessItemBinder.HomeBusinessOmegaInterface, componentLogicUnit: AbstractComponentLogicUnit) : super(componentLogicUnit) {
        mScopeContext = scopeContext
        binderLogic.setBusinessOmegaInterface(omegaInterface)
    }

	override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
		// The view is built in code from the parent's context and becomes the holder's itemView,
		// which bind casts back to this type.
		val topBannerWidget = HomeBusinessWithDishNoPicBRView(parent.context)
		return ViewHolder(topBannerWidget)
	}

	override fun bindDataType(): Class<HomeBusinessInfoRvModel> {
		return HomeBusinessInfoRvModel::class.java
	}


	override fun extraCanBindCondition(model: HomeBusinessInfoRvModel?): Boolean {

		// Only items of component type "6" are bound here
		return model != null && TextUtils.equals(model.mComponentType, "6")

	}

	override fun bind(viewHolder: ViewHolder, model: HomeBusinessInfoRvModel) {
		// Set before bindModel so the logic already holds the scope context while the view binds.
		binderLogic.bindScopeContext(mScopeContext)
		(viewHolder.itemView as HomeBusinessWithDishNoPicBRView).bindModel(model, binderLogic)
	}

	override fun onCreateBinderLogic(): BusinessLogicInterface {
		return HomeBusinessWithDishBinderLogic()
	}

	/**
	 * A null model defers to the base class. A model with an empty logo gets an empty list, not
	 * null.
	 */
	override fun getPreLoadImageModelList(context: Context, baseRvModel: HomeBusinessInfoRvModel?, position: Int): MutableList<FitUri>? {
		if (null == baseRvModel) {
			return super.getPreLoadImageModelList(context, baseRvModel, position)
		}
		val result = ArrayList<FitUri>()
		// The logo is preloaded as a square of this size, center-cropped, with all corners rounded
		// by go_dimen_24.
		val logoWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_84)
		if (!TextUtils.isEmpty(baseRvModel.mLogo)) {
			val fitUri = FlyImageLoader.loadImage(context, baseRvModel.mLogo)
					.preloadSize(logoWidth, logoWidth)
					.centerCrop()
					.transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24), 0, RoundedCornersTransformation.CornerType.ALL, true))
					.intoPreload()
			result.add(fitUri)
		}
		return result
	}

	fun getScopeContext(): ScopeContext {
		return mScopeContext
	}


    inner class ViewHolder(itemView: View) : ItemViewHolder<HomeBusinessInfoRvModel>(itemView)
}
