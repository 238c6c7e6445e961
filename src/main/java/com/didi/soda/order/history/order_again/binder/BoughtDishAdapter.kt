/*
 * A RecyclerView adapter that shows a list of BoughtDishRvModel entries as two kinds of rows: one
 * summary row for the last order, and one row per previously bought dish. getItemViewType maps
 * each model's type to a view-type constant. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the model to that holder's bindData. Both holders share a base class
 * that remembers the bound model and forwards user actions to onBoughtDishListener. That listener
 * is a public field the caller assigns; while it is null, clicks, steps and onShow reports are
 * dropped. Past-item rows read their stepper count from CartItemStateRepo each time they are
 * bound.
 */
package com.didi.soda.order.history.order_again.binder

import logging.AppLogger
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R.color.go_color_coolgrey_1
import com.didi.go_design.R.color.go_color_dark_coolgrey_6
import com.didi.go_design.R.color.go_color_orange_6
import com.didi.go_design.R.dimen.go_dimen_0
import com.didi.go_design.R.dimen.go_dimen_24
import com.didi.go_design.R.dimen.go_dimen_32
import com.didi.soda.business.widget.BusinessNewLittleStepper
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.order.model.BoughtDishRvModel
import com.didi.soda.order.model.BoughtDishType
import databinding.BoughtDishItemBinding
import databinding.OrderAgainCountBinding

class BoughtDishAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position-based call. setItems replaces its contents in place, so
     * callers that hold this reference see the new data.
     */
    @JvmField
    var items: MutableList<BoughtDishRvModel> = mutableListOf()

    /**
     * The two view-type ids are what getItemViewType returns and what onCreateViewHolder tests, so
     * both methods must keep comparing against these same fields.
     */
    companion object {
        @JvmField
        var viewTypeLastOrder = 1

        @JvmField
        var viewTypePastItem = 2
    }

    /**
     * Clears and refills the list without notifying the RecyclerView, so the caller must trigger a
     * refresh after calling this.
     */
    fun setItems(dataList: List<BoughtDishRvModel>) {
        items.clear()
        items.addAll(dataList)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only BoughtDishType.lastOrder gets the summary layout; every other type, including any
     * future one, falls through to the past-item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].type == BoughtDishType.lastOrder) {
            viewTypeLastOrder
        } else {
            viewTypePastItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder is cast with as?, so a holder of the wrong class is skipped silently instead
        // of throwing.
        if (getItemViewType(position) == viewTypeLastOrder) {
            (holder as? ViewHolderForLastOrder)?.bindData(items[position], position)
        } else {
            (holder as? ViewHolderForPastItem)?.bindData(items[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeLastOrder) {
            ViewHolderForLastOrder(LayoutInflater.from(parent.context).inflate(R.layout.customer_item_bought_count_layout, parent, false))
        } else {
            ViewHolderForPastItem(LayoutInflater.from(parent.context).inflate(R.layout.customer_item_bought_dish_layout, parent, false))
        }
    }

    /**
     * Base holder that keeps the last bound model so onShow can report it later without the
     * adapter passing it again.
     */
    abstract class BoughtDishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var bindedModel: BoughtDishRvModel? = null

        var onBoughtDishListener: BoughtDishListener? = null

        /**
         * Subclasses must call super first so bindedModel is current before any listener callback
         * can fire.
         */
        open fun bindData(dishModel: BoughtDishRvModel, position: Int) {
            this.bindedModel = dishModel
        }

        /**
         * Does nothing before the first bind or while no listener is set.
         */
        fun onShow() {
            bindedModel?.let {
                onBoughtDishListener?.onShow(it)
            }
        }

    }

    class ViewHolderForLastOrder(itemView: View) : BoughtDishViewHolder(itemView) {

        private val countBinding = OrderAgainCountBinding.bind(itemView)

        /**
         * Both the button and the whole content area trigger the same order-again callback. The
         * listeners are re-set on every bind so they capture the current model rather than the one
         * from a recycled binding.
         */
        private fun bindOrderAgain(dishModel: BoughtDishRvModel) {
            countBinding.orderAgainButton.setOnClickListener {
                AppLogger.info("TAG", "------------ order again")
                onBoughtDishListener?.onOrderAgain(dishModel)
            }

            countBinding.contentLayout.setOnClickListener {
                onBoughtDishListener?.onOrderAgain(dishModel)
            }
        }

        /**
         * If the model has no last-order info, the row is hidden but binding does not return
         * early, so the tip logic at the end still runs.
         */
        override fun bindData(dishModel: BoughtDishRvModel, position: Int) {
            super.bindData(dishModel, position)
            val lastOrderInfoEntity = dishModel.lastOrderInfo
            if (lastOrderInfoEntity == null) {
                itemView.visibility = View.GONE
            } else {
                val context = itemView.context
                itemView.visibility = View.VISIBLE
                bindOrderAgain(dishModel)

                // Images two and three are hidden first because a recycled holder may still show
                // them from an earlier, longer list; the loop below shows only the ones that have
                // an item.
                countBinding.dishImageView2.visibility = View.GONE
                countBinding.dishImageView3.visibility = View.GONE

                // Sets the corners of the shown images by index, then loads the image into the given view
                val showImg: (url: String?, position: Int, iv: ImageView) -> Unit =
                    { url: String?, position: Int, iv: ImageView ->
                        when (position) {
                            0 -> {
                                countBinding.dishImageView1.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32)
                                )
                            }
                            1 -> {
                                countBinding.dishImageView1.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0)
                                )
                                countBinding.dishImageView2.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32)
                                )
                            }
                            else -> {
                                // 3 or 3+
                                countBinding.dishImageView1.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0)
                                )
                                countBinding.dishImageView2.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0)
                                )
                                countBinding.dishImageView3.setCorner(
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_0),
                                    DimenUtil.getDimensionPixelSize(go_dimen_32)
                                )

                            }
                        }

                        if (url?.isNotEmpty() == true) {
                            FlyImageLoader.loadImage(context, url)
                                .placeholder(ColorDrawable(DimenUtil.getColor(go_color_dark_coolgrey_6)))
                                .error(if (dishModel.isGroceryShop()) R.drawable.customer_img_basket_placeholder else R.drawable.customer_img_dish_placeholder)
                                .dontAnimate()
                                .into(LoadImageTarget(iv, dishModel))

                            iv.setTag(dishModel.hashCode())
                        } else {
                            iv.setImageResource(if (dishModel.isGroceryShop()) R.drawable.customer_img_basket_placeholder else R.drawable.customer_img_dish_placeholder)
                        }
                    }

                // orZero turns a null list size into 0, so a null list and an empty list both take
                // the placeholder branch.
                if (DimenUtil.safeInt(lastOrderInfoEntity.itemList?.size) > 0) {
                    // Items past index 2 match no branch and are ignored, so at most three images
                    // are shown.
                    lastOrderInfoEntity.itemList?.forEachIndexed { index: Int,
                                                                   it: OftenBuyEntity.ItemListEntity? ->
                        when (index) {
                            0 -> {
                                showImg.invoke(it?.itemImg, index, countBinding.dishImageView1)
                            }
                            1 -> {
                                countBinding.dishImageView2.visibility = View.VISIBLE
                                showImg.invoke(it?.itemImg, index, countBinding.dishImageView2)
                            }
                            2 -> {
                                countBinding.dishImageView3.visibility = View.VISIBLE
                                showImg.invoke(it?.itemImg, index, countBinding.dishImageView3)
                            }
                        }
                    }
                } else {
                    // With no items, image one gets all four corners rounded and the dish
                    // placeholder, never the basket one.
                    countBinding.dishImageView1.setCorner(
                        DimenUtil.getDimensionPixelSize(go_dimen_32),
                        DimenUtil.getDimensionPixelSize(go_dimen_32),
                        DimenUtil.getDimensionPixelSize(go_dimen_32),
                        DimenUtil.getDimensionPixelSize(go_dimen_32)
                    )
                    countBinding.dishImageView1.setImageResource(R.drawable.customer_img_dish_placeholder)
                }

                countBinding.itemNamesTextView.text = lastOrderInfoEntity.itemNames ?: ""

                // Only the first priceInfo entry is shown. A null list, an empty list or null
                // content all leave the string empty and hide the price view.
                var lastPriceInfoStr = ""
                if (DimenUtil.safeInt(lastOrderInfoEntity.priceInfo?.size) > 0) {
                    val priceInfo = lastOrderInfoEntity.priceInfo[0]
                    lastPriceInfoStr = priceInfo?.content ?: ""
                }

                if (lastPriceInfoStr.isEmpty()) {
                    countBinding.priceTextView.visibility = View.GONE
                } else {
                    countBinding.priceTextView.visibility = View.VISIBLE
                    countBinding.priceTextView.text = RichTextParser.parse(lastPriceInfoStr)
                }

                var repurchaseTimesStr = ""
                // Text is built only for a positive count. For example, num 3 with unit "times"
                // gives "3 times"; a null unit leaves a trailing space after the number.
                if (DimenUtil.safeInt(lastOrderInfoEntity.repurchaseTimes?.num) > 0) {
                    repurchaseTimesStr = "${DimenUtil.safeInt(lastOrderInfoEntity.repurchaseTimes?.num)} ${lastOrderInfoEntity.repurchaseTimes?.unit
                            ?: ""}"
                }
                if (repurchaseTimesStr.isNotEmpty()) {
                    countBinding.repurchaseTimesTextView.visibility = View.VISIBLE
                    countBinding.repurchaseTimesTextView.text = repurchaseTimesStr
                } else {
                    countBinding.repurchaseTimesTextView.visibility = View.GONE
                }

                if (!lastOrderInfoEntity.buyTimeLabel.isNullOrEmpty()) {
                    countBinding.buyTimeTextView.visibility = View.VISIBLE
                    countBinding.buyTimeTextView.text = lastOrderInfoEntity.buyTimeLabel
                } else {
                    countBinding.buyTimeTextView.visibility = View.GONE
                }

            }

            // The tip is hidden on every bind so a recycled holder does not keep showing it.
            countBinding.tipContainer.visibility = View.GONE

            // The tip is shown only for the model at index 0 while its flag is set. After 5000 ms
            // the flag is cleared and the tip hidden, so later binds of that model do not show it
            // again.
            if (dishModel.itemIndex == 0 && dishModel.isChecked) {
                countBinding.tipContainer.visibility = View.VISIBLE
                countBinding.tipView.visibility = View.VISIBLE
                countBinding.tipView.postDelayed({
                    dishModel.isChecked = false
                    countBinding.tipContainer.visibility = View.GONE
                }, 5000L)
            }
        }
    }

    class ViewHolderForPastItem(itemView: View) : BoughtDishViewHolder(itemView) {

        private val dishBinding = BoughtDishItemBinding.bind(itemView)

        /**
         * Stepper colours and radius do not depend on the model, so they are set once per holder
         * here instead of on each bind.
         */
        init {
            dishBinding.stepper.setStepperBackgroundColor(DimenUtil.getColor(go_color_orange_6))
            dishBinding.stepper.setSelectedBackgroundColor(DimenUtil.getColor(go_color_orange_6))
            dishBinding.stepper.setStepperBorderColor(DimenUtil.getColor(go_color_orange_6))
            dishBinding.stepper.setSelectedBorderColor(DimenUtil.getColor(go_color_orange_6))
            dishBinding.stepper.setStepperTextColor(DimenUtil.getColor(go_color_coolgrey_1))
            dishBinding.stepper.setSelectedTextColor(DimenUtil.getColor(go_color_coolgrey_1))
            dishBinding.stepper.setBorderRadius(DimenUtil.getDimensionPixelSize(go_dimen_24))
        }

        /**
         * Up and down actions report Add and Subtract with the current model. The displayed count
         * comes from the cart item state for this shop and item key.
         */
        private fun bindStepper(dishModel: BoughtDishRvModel) {
            dishBinding.stepper.setUpAction {
                onBoughtDishListener?.onStepEvent(PurchaseType.Add, dishModel)
            }
            dishBinding.stepper.setDownAction {
                onBoughtDishListener?.onStepEvent(PurchaseType.Subtract, dishModel)
            }
            dishBinding.stepper.setStepperListener(object : BusinessNewLittleStepper.StepperListener {
                override fun onRecovery() {
                    AppLogger.info("TAG", "--------onRecovery: ${dishBinding.stepper.getCurrentNum()}")
                }
            })
            val shopEntity = dishModel.shopInfo
            val shopId = shopEntity?.shopId
            if (shopEntity != null && shopId != null) {
                // A missing item state or a null amount shows 0, matching the branch below used
                // when the shop or its id is missing.
                dishBinding.stepper.setCurrentNum(RepoFactory.getRepo(CartItemStateRepo::class.java).getItemState(shopId, dishModel.pastItem?.itemUniqKey)?.amount
                        ?: 0)
            } else {
                dishBinding.stepper.setCurrentNum(0)
            }
            // A collapsed model disables stepper expansion.
            dishBinding.stepper.setNeedExpand(!dishModel.isCollapsed())
        }

        override fun bindData(dishModel: BoughtDishRvModel, position: Int) {
            super.bindData(dishModel, position)
            val repurchaseItemEntity = dishModel.pastItem
            // Unlike the last-order holder, this returns early, so a hidden row skips all further
            // binding.
            if (repurchaseItemEntity == null) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }

            val context = itemView.context
            dishBinding.root.setOnClickListener {
                onBoughtDishListener?.onDishItemClick(dishModel)
            }

            // An empty or null head image shows the basket or dish placeholder directly without
            // starting a load.
            if (repurchaseItemEntity.headImg.isNullOrEmpty()) {
                dishBinding.dishImageView.setImageResource(if (dishModel.isGroceryShop()) R.drawable.customer_img_basket_placeholder else R.drawable.customer_img_dish_placeholder)
            } else {
                FlyImageLoader.loadImage(context, repurchaseItemEntity.headImg)
                    .placeholder(ColorDrawable(DimenUtil.getColor(go_color_dark_coolgrey_6)))
                    .error(if (dishModel.isGroceryShop()) R.drawable.customer_img_basket_placeholder else R.drawable.customer_img_dish_placeholder)
                    .dontAnimate()
                    .into(BindDishImageTarget(dishModel, this, dishBinding.dishImageView))

                dishBinding.dishImageView.setTag(dishModel.hashCode())
            }

            // The stepper is bound after the image request so its count reflects the cart state at
            // bind time.
            bindStepper(dishModel)

            var labelStr = ""
            // Only the first tag's content is used; a missing tag list or null content hides the
            // tag view.
            if (DimenUtil.safeInt(repurchaseItemEntity.tags?.size) > 0) {
                val tag = repurchaseItemEntity.tags[0]
                labelStr = tag?.content ?: ""
            }

            if (labelStr.isNotEmpty()) {
                dishBinding.tagTextView.visibility = View.VISIBLE
                dishBinding.tagTextView.text = labelStr
            } else {
                dishBinding.tagTextView.visibility = View.GONE
            }

            if (repurchaseItemEntity.itemName.isNullOrEmpty()) {
                dishBinding.itemNameTextView.visibility = View.GONE
            } else {
                dishBinding.itemNameTextView.visibility = View.VISIBLE
                dishBinding.itemNameTextView.text = RichTextParser.parse(repurchaseItemEntity.itemName)
            }

            // The first priceInfo entry fills the main price view and the second, if present,
            // fills secondPriceTextView. With one entry, only the main price shows.
            var priceStr = ""
            if (DimenUtil.safeInt(repurchaseItemEntity.priceInfo?.size) > 0) {
                val priceInfo = repurchaseItemEntity.priceInfo[0]
                priceStr = priceInfo?.content ?: ""
            }

            if (priceStr.isNotEmpty()) {
                dishBinding.priceTextView.visibility = View.VISIBLE
                dishBinding.priceTextView.text = RichTextParser.parse(priceStr)
            } else {
                dishBinding.priceTextView.visibility = View.GONE
            }

            // priceStr is reset here so the first price's text cannot leak into the second view
            // when there is no second entry.
            priceStr = ""
            if (DimenUtil.safeInt(repurchaseItemEntity.priceInfo?.size) > 1) {
                val priceInfo = repurchaseItemEntity.priceInfo[1]
                priceStr = priceInfo?.content ?: ""
            }

            if (priceStr.isNotEmpty()) {
                dishBinding.secondPriceTextView.visibility = View.VISIBLE
                dishBinding.secondPriceTextView.text = RichTextParser.parse(priceStr)
            } else {
                dishBinding.secondPriceTextView.visibility = View.GONE
            }

            // Here repurchaseTimes is already a display string, shown as given, unlike the
            // count-plus-unit pair in the last-order row.
            if (repurchaseItemEntity.repurchaseTimes.isNullOrEmpty()) {
                dishBinding.repurchaseTimesTextView.visibility = View.GONE
            } else {
                dishBinding.repurchaseTimesTextView.visibility = View.VISIBLE
                dishBinding.repurchaseTimesTextView.text = repurchaseItemEntity.repurchaseTimes
            }
        }
    }
}
