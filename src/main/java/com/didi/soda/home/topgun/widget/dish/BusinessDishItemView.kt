/*
 * Renders one dish card from a SearchFoodItemModel. The constructor inflates the card layout and
 * caches its child views and a rounded placeholder. setData then fills the image, name, prices, a
 * tag and the click handlers in turn. Each bind step sets visibility in both of its branches, so a
 * reused view never keeps content from an earlier item. Taps on the card and on the buy icon go to
 * DishItemActionListener with the adapter's CLICK_TYPE_DISH and CLICK_TYPE_BUY codes.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.widget.dish.BusinessDishItemAdapterSSLNew.Companion.CLICK_TYPE_BUY
import com.didi.soda.home.topgun.widget.dish.BusinessDishItemAdapterSSLNew.Companion.CLICK_TYPE_DISH
import com.didi.soda.customer.R as CustomerR

class BusinessDishItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BusinessDishItemView"

        /**
         * The listener and model are passed in as arguments, so the lambdas set in bindClicks
         * capture only those two values.
         */
        private fun onRootClick(listener: DishItemActionListener?, model: SearchFoodItemModel, view: View) {
            listener?.onItemClick(model, CLICK_TYPE_DISH)
        }

        private fun onBuyClick(listener: DishItemActionListener?, model: SearchFoodItemModel, view: View) {
            listener?.onItemClick(model, CLICK_TYPE_BUY)
        }
    }

    private val cornerRadiusLarge = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) // 普通圆角半径
    private val cornerRadiusSmall = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat() // 小圆角半径
    /**
     * Radius for two of the four tag corners; see applyTagBackground for which ones.
     */
    private val cornerRadiusBottom = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat()

    private lateinit var image: ImageView // 商品图片
    private lateinit var buyIcon: GOIconView // 购买按钮
    private lateinit var nameView: RichTextView // 商品名字
    private lateinit var priceView: RichTextView // 商品价格
    private lateinit var originPriceView: RichTextView // 商品原价
    private lateinit var tagsBelowView: RichTextView // 底部标签
    private lateinit var tagsAboveView: RichTextView // 顶部标签
    /**
     * Built once in init and reused as both the loading placeholder and the error image.
     */
    private val placeholder: Drawable?

    init {
        inflate(context, CustomerR.layout.customer_home_business_dish_card_item, this)
        image = findViewById(CustomerR.id.customer_business_dish_item_image)
        buyIcon = findViewById(CustomerR.id.customer_business_dish_item_buy)
        nameView = findViewById(CustomerR.id.customer_business_dish_item_name)
        priceView = findViewById(CustomerR.id.customer_business_dish_item_price)
        originPriceView = findViewById(CustomerR.id.customer_business_dish_item_origin_price)
        tagsBelowView = findViewById(CustomerR.id.customer_business_dish_item_tags_bellow)
        tagsAboveView = findViewById(CustomerR.id.customer_business_dish_item_tags_above)
        // Rounded with the same large radius that loadImage's transformation uses, so the
        // placeholder and the loaded image share a shape.
        placeholder = DrawableUtils.getRoundedDrawable(context, CustomerR.drawable.customer_skin_img_business_goods_item_x11, cornerRadiusLarge)
    }

    private fun loadImage(item: SearchFoodItemModel) {
        // The image is fit-centred and rounded on all four corners with cornerRadiusLarge. The
        // placeholder also shows when loading fails.
        FlyImageLoader.loadImage(context, item.itemImg)
                .placeholder(placeholder).error(placeholder)
                .fitCenter()
                .transform(RoundedCornersTransformation(context, cornerRadiusLarge, 0,
                        RoundedCornersTransformation.CornerType.ALL, true))
                .into(image)
    }

    /**
     * 名字为空或为字符串"null"时隐藏
     */
    private fun bindName(item: SearchFoodItemModel) {
        if (!TextUtils.isEmpty(item.itemName) && item.itemName != "null") {
            // Visibility is set in both branches because the view may be reused for another item.
            nameView.visibility = View.VISIBLE
            nameView.setText(item.itemName)
        } else {
            nameView.visibility = View.GONE
        }
    }

    private fun bindPrices(item: SearchFoodItemModel) {
        // A null or empty price list hides both price views. Otherwise index 0 fills the current
        // price and index 1 the original price, and each view is hidden when its entry is missing.
        if (CollectionUtils.isEmpty(item.priceInfo)) {
            priceView.setText("")
            originPriceView.setText("")
            priceView.visibility = View.GONE
            originPriceView.visibility = View.GONE
        } else {
            // getOrNull keeps short lists from throwing. For example, a one-entry list shows
            // priceView and hides originPriceView.
            item.priceInfo.getOrNull(0)?.let {
                priceView.setText(it.content)
                priceView.visibility = View.VISIBLE
            } ?: kotlin.run {
                priceView.setText("")
                priceView.visibility = View.GONE
            }
            item.priceInfo.getOrNull(1)?.let {
                originPriceView.setText(it.content)
                originPriceView.visibility = View.VISIBLE
            } ?: kotlin.run {
                originPriceView.setText("")
                originPriceView.visibility = View.GONE
            }
        }
    }

    private fun bindTags(item: SearchFoodItemModel, showVersion: Int) {
        // showVersion 1 puts the tag in tagsBelowView. Any other value, including 0, uses
        // tagsAboveView, and the other view is hidden.
        if (item.imgBottomTag != null) {
            if (showVersion == 1) {
                this.tagsAboveView.visibility = View.GONE
                applyTagBackground(tagsBelowView, item)
            } else {
                this.tagsBelowView.visibility = View.GONE
                applyTagBackground(tagsAboveView, item)
            }
        } else {
            this.tagsAboveView.visibility = View.GONE
            this.tagsBelowView.visibility = View.GONE
        }
    }

    private fun applyTagBackground(tagView: RichTextView, item: SearchFoodItemModel) {
        tagView.visibility = View.VISIBLE
        // imgBottomTag is non-null here because bindTags only calls this method when it is set.
        tagView.text = item.imgBottomTag.content
        // A fresh GradientDrawable is built on every bind and filled with the brand background
        // color.
        tagView.background = GradientDrawable().also { bg ->
            bg.setColor(ContextCompat.getColor(context, R.color.go_alias_color_background_brand))
            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Top-left and bottom-right get the small radius, and top-right and bottom-left get
            // cornerRadiusBottom.
            bg.cornerRadii = floatArrayOf(
                    cornerRadiusSmall, cornerRadiusSmall,
                    cornerRadiusBottom, cornerRadiusBottom,
                    cornerRadiusSmall, cornerRadiusSmall,
                    cornerRadiusBottom, cornerRadiusBottom
            )
        }
    }

    private fun bindClicks(item: SearchFoodItemModel, actionListener: DishItemActionListener?) {
        // Listeners are replaced on every bind, so taps report the item currently shown.
        setOnClickListener { onRootClick(actionListener, item, it) }
        buyIcon.setOnClickListener { onBuyClick(actionListener, item, it) }
    }

    fun setData(item: SearchFoodItemModel?, actionListener: DishItemActionListener?, showVersion: Int) {
        // A null item returns early and leaves the view showing whatever it displayed last.
        if (item == null) {
            return
        }
        // Each step touches only its own views, so their order does not affect the result.
        loadImage(item)
        bindName(item)
        bindPrices(item)
        bindTags(item, showVersion)
        bindClicks(item, actionListener)
    }

}
