/*
 * Renders one dish card for the adapter's dish rows. init inflates the SSL-new card layout and
 * caches its child views and a rounded placeholder. setData then fills the image, name, buy
 * description, prices, a single tag view and the click handlers. Every step sets visibility in
 * both of its branches, so a recycled view drops the previous item's content. Taps on the card and
 * on the buy icon go to DishItemActionListener with CLICK_TYPE_DISH and CLICK_TYPE_BUY.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.business.HomeBusinessDishTagViewV2
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.widget.dish.BusinessDishItemAdapterSSLNew.Companion.CLICK_TYPE_BUY
import com.didi.soda.home.topgun.widget.dish.BusinessDishItemAdapterSSLNew.Companion.CLICK_TYPE_DISH
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.soda.customer.R as CustomerR

/**
 * 这个是专门为sslnew做的item界面
 */
class BusinessDishItemViewSSLNew constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BusinessDishItemViewSSLNew"

        /**
         * The listener and model are passed in as arguments, so the click lambdas capture only
         * those two values.
         */
        private fun onRootClick(listener: DishItemActionListener?, model: SearchFoodItemModel, view: View) {
            listener?.onItemClick(model, CLICK_TYPE_DISH)
        }

        private fun onBuyClick(listener: DishItemActionListener?, model: SearchFoodItemModel, view: View) {
            listener?.onItemClick(model, CLICK_TYPE_BUY)
        }

        /**
         * Both null cases in bindTag end here and hide the tag view.
         */
        @JvmStatic
        private fun hideTag(v: HomeBusinessDishTagViewV2) {
            v.visibility = View.GONE
        }
    }

    private val cornerRadiusLarge = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) // 普通圆角半径
    private val cornerRadiusSmall = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat() // 小圆角半径
    private val cornerRadiusBottom = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat()

    private lateinit var image: ImageView // 商品图片
    private lateinit var buyIcon: GOIconView // 购买按钮
    private lateinit var nameView: RichTextView // 商品名字
    private lateinit var priceView: RichTextView // 商品价格
    private lateinit var originPriceView: RichTextView // 商品原价
    private lateinit var tagView: HomeBusinessDishTagViewV2 // 标签
    /**
     * Shows item.buyDesc and is filled in bindPrices.
     */
    private lateinit var freshDescView: RichTextView
    private val placeholder: Drawable?

    init {
        inflate(context, CustomerR.layout.customer_home_business_dish_card_item_ssl_new, this)
        image = findViewById(CustomerR.id.customer_business_dish_item_image)
        buyIcon = findViewById(CustomerR.id.customer_business_dish_item_buy)
        nameView = findViewById(CustomerR.id.customer_business_dish_item_name)
        priceView = findViewById(CustomerR.id.customer_business_dish_item_price)
        originPriceView = findViewById(CustomerR.id.customer_business_dish_item_origin_price)
        tagView = findViewById(CustomerR.id.customer_tv_dish_bottom_label)
        freshDescView = findViewById(CustomerR.id.customer_tv_home_fresh_desc)
        // Same radius as the image transformation, so the placeholder and the loaded image match
        // in shape. It also serves as the error image.
        placeholder = DrawableUtils.getRoundedDrawable(context, CustomerR.drawable.customer_skin_img_business_goods_item_x11, cornerRadiusLarge)
    }
    private fun loadImage(item: SearchFoodItemModel) {
        // The image is rounded with cornerRadiusLarge and outlined with a border whose width comes
        // from go_dimen_1 and whose color comes from customer_color_0F2E4B74.
        FlyImageLoader.loadImage(context, item.itemImg)
            .placeholder(placeholder).error(placeholder)
            .fitCenter()
            .transform(
                RoundedCornersTransformation(
                    context,
                    cornerRadiusLarge,
                    0,
                    true,
                    DimenUtil.getDimension(R.dimen.go_dimen_1),
                    DimenUtil.getColor(CustomerR.color.customer_color_0F2E4B74)
                )
            )
            .into(image)
    }

    /**
     * 名字为空或为字符串"null"时隐藏
     */
    private fun bindName(item: SearchFoodItemModel) {
        if (!TextUtils.isEmpty(item.itemName) && item.itemName != "null") {
            // Visibility is set in both branches because the card may be reused for another item.
            nameView.visibility = View.VISIBLE
            nameView.setText(item.itemName)
        } else {
            nameView.visibility = View.GONE
        }
    }

    private fun bindPrices(item: SearchFoodItemModel) {

        // When buyDesc is null or empty the view is hidden and its text cleared, so a reused card
        // shows no old description.
        if(TextUtils.isEmpty(item.buyDesc)){
            freshDescView.visibility = View.GONE
            freshDescView.text = ""
        }else{
            freshDescView.visibility = View.VISIBLE
            freshDescView.text = item.buyDesc
        }

        // A null or empty list hides both price views. Otherwise index 0 is the current price and
        // index 1 the original price.
        if (CollectionUtils.isEmpty(item.priceInfo)) {
            priceView.setText("")
            originPriceView.setText("")
            priceView.visibility = View.GONE
            originPriceView.visibility = View.GONE
        } else {
            // getOrNull handles short lists. For example, a one-entry list shows priceView and
            // hides originPriceView.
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
        // Only one tag view exists on this card, so a present imgBottomTag always goes to tagView.
        if (item.imgBottomTag != null) {
            bindTag(tagView, item)
        } else {
            this.tagView.visibility = View.GONE
        }
    }

    private fun bindTag(
        v: HomeBusinessDishTagViewV2,
        item: SearchFoodItemModel
    ) {
        // The tag shows only when imgBottomTag and its content are both non-null, and either null
        // hides the view. The outer check repeats the one in bindTags, so bindTag also copes with
        // a null tag on its own.
        item.imgBottomTag?.let { tag ->
            tag.content?.let {
                v.visibility = View.VISIBLE
                // The whole tag object is handed to setDataByBottomTag, not just its content.
                v.setDataByBottomTag(tag)
            } ?: hideTag(v)
        } ?: hideTag(v)
    }

    private fun bindClicks(item: SearchFoodItemModel, actionListener: DishItemActionListener?) {
        // Listeners are replaced on every bind, so taps report the item currently shown.
        setOnClickListener { onRootClick(actionListener, item, it) }
        buyIcon.setOnClickListener { onBuyClick(actionListener, item, it) }
    }

    fun setData(item: SearchFoodItemModel?, actionListener: DishItemActionListener?, showVersion: Int) {
        // A null item returns early and leaves the card's previous content in place.
        if (item == null) {
            return
        }
        loadImage(item)
        bindName(item)
        bindPrices(item)
        bindTags(item, showVersion)
        bindClicks(item, actionListener)
    }

}
