/*
 * Builds a horizontally paged grid of KingKong entry items, where the outer adapter creates one
 * inner RecyclerView per page and decorates it with grid spacing. The outer view holder builds an
 * inner adapter from that page's slice of data. The inner adapter predicts each cell's height from
 * the screen width and the measured title, binds items, and wires click and exposure callbacks.
 * The inner view holder draws the icon and background, then shows either a grocery tag (type 2) or
 * a promo tag. The promo tag is hidden for waitTime days after a click, based on a timestamp kept
 * in TagStorage.
 */
package com.didi.soda.home.kingkong.pager_style

import reporting.ExceptionReporter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.TagEntity
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.helper.ExposureTracker
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.manager.HomePaintProvider
import com.didi.soda.home.manager.TagStorage
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView
import com.didi.soda.home.widget.RichTextNewTag
import logging.AppLogger
import databinding.KingKongItemBinding

/**
 * @description: 分页滚动样式的金刚区外层适配器
 */
class HomePageScrollStyleKingKongOuterAdapter(rowCount: Int = 2, columnCount: Int = 5) :
    PageScrollRecyclerView.OuterAdapter<KingKongItemModel, HomePageScrollStyleKingKongOuterAdapter.HomePageScrollStyleKingKongOuterViewHolder, HomePageScrollStyleKingKongOuterAdapter.HomePageScrollStyleKingKongInnerAdapter>(rowCount, columnCount) {

    /**
     * Pixel sizes handed to GridSpaceItemDecoration for every page, as item gap, row gap and edge
     * margin respectively.
     */
    private val itemGap = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12)
    private val rowGap = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0)
    private val edgeMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20)

    /**
     * Called once per page; rowCount and columnCount are the values the constructor passed to the
     * base OuterAdapter.
     */
    override fun createOuterViewHolder(context: Context): HomePageScrollStyleKingKongOuterViewHolder {
        val recyclerView = PageScrollRecyclerView.InnerRecyclerView(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Each page gets its own decoration instance, so spacing is applied per inner list.
        recyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                rowCount,
                columnCount,
                rowGap,
                edgeMargin,
                itemGap
            )
        )
        // 设置裁剪属性为false
        recyclerView.clipChildren = false
        return HomePageScrollStyleKingKongOuterViewHolder(recyclerView)
    }

    /**
     * @description: 分页滚动样式的金刚区外层ViewHolder
     */
    class HomePageScrollStyleKingKongOuterViewHolder(innerRecyclerView: PageScrollRecyclerView.InnerRecyclerView) :
        PageScrollRecyclerView.OuterAdapter.OuterViewHolder<KingKongItemModel, HomePageScrollStyleKingKongInnerAdapter>(innerRecyclerView) {

        /**
         * Scroll gestures inside a page are not dispatched as nested scrolls to the parent.
         */
        init {
            // 禁用RecyclerView的嵌套滚动
            innerRecyclerView.isNestedScrollingEnabled = false
        }

        /**
         * The adapter is built from this page's items only; itemClickListener is not handed to it
         * here.
         */
        override fun createInnerAdapter(
            adapterData: List<KingKongItemModel>,
            itemClickListener: PageScrollRecyclerView.OuterAdapter.OnItemClickListener<KingKongItemModel>?
        ): HomePageScrollStyleKingKongInnerAdapter {
            val innerAdapter = HomePageScrollStyleKingKongInnerAdapter()
            innerAdapter.data = adapterData
            return innerAdapter
        }
    }

    /**
     * @description: 分页滚动样式的金刚区内层适配器
     */
    class HomePageScrollStyleKingKongInnerAdapter :
        PageScrollRecyclerView.InnerRecyclerView.InnerAdapter<KingKongItemModel>() {

        /**
         * dimen20 serves twice: as the left and right screen margin in the width formula, and as
         * the inset subtracted from the title width.
         */
        val dimen20 = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20)
        val dimen4 = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_4)
        val paint24 = TextPaint(HomePaintProvider.getPaint())

        /**
         * Predicts a cell's height without inflating the cell. Example: screen 1080px, dimen20
         * 60px, 5 columns gives itemWidth (1080-120)/5 = 192 and imageHeight 192*31/37 = 160
         * (integer division). The title is then measured at an exact width of 192-60 = 132. The
         * result is 160 + dimen4 + the measured text height.
         */
        override fun getItemHeightByType(
            data: KingKongItemModel,
            context: Context,
            columnCount: Int
        ): Int {
            // Items without a title take no height.
            if (data.title == null) {
                return 0
            }
            val itemWidth =
                (CustomerSystemUtil.getScreenWidth(context) - dimen20 * 2) / columnCount

            val imageHeight = itemWidth * 31 / 37

            val textView = TextMeasureHelper.createTextView(GlobalContext.getContext())
            textView.text = data.title
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(itemWidth - dimen20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val textHeight = textView.measuredHeight
            // Clears the title from the measuring view once its height has been read.
            textView.text = ""
            return imageHeight + dimen4 + textHeight
        }

        /**
         * Holders of any other type are skipped without binding.
         */
        override fun onBindViewHolder(
            holder: PageScrollRecyclerView.InnerRecyclerView.InnerAdapter.InnerViewHolder<KingKongItemModel>,
            position: Int
        ) {
            val itemModel = data[position]
            val kingKongViewHolder = holder as? HomePageScrollStyleKingKongInnerViewHolder
            kingKongViewHolder?.let { viewHolder ->
                viewHolder.bindData(itemModel, position, null)
                // The outer click listener runs first, then the holder's onClick, which updates
                // tag visibility and stored timestamps.
                viewHolder.itemView.setOnClickListener {
                    mItemClickListener?.onItemClick(itemModel, position)
                    viewHolder.onClick(itemModel)
                }
                // Registers exposure tracking for the cell under this event name; the trailing
                // lambda is the tracker's callback and forwards to the item expose listener.
                ExposureTracker.trackExposure(
                    viewHolder.itemView,
                    "sailing_c_x_homepage_diamond_realexposure_sw",
                    null,
                    0.1f,
                    false,
                    null
                ) {
                    // 这是真正的曝光监听
                    if (mItemExposeListener != null) {
                        mItemExposeListener?.onItemRealExpose(itemModel, position)
                    }
                }
            }
        }

        /**
         * There is a single view type; the view is inflated against the parent for layout params
         * but not attached.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageScrollRecyclerView.InnerRecyclerView.InnerAdapter.InnerViewHolder<KingKongItemModel> {
            val binding = KingKongItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return HomePageScrollStyleKingKongInnerViewHolder(binding)
        }

        /**
         * @description: 分页滚动样式的金刚区内层ViewHolder
         */
        class HomePageScrollStyleKingKongInnerViewHolder(itemViewBinding: KingKongItemBinding) :
            PageScrollRecyclerView.InnerRecyclerView.InnerAdapter.InnerViewHolder<KingKongItemModel>(itemViewBinding.root) {

            /**
             * Log tag used by the per-position bind message.
             */
            private val TAG = HomePageScrollStyleKingKongInnerViewHolder::class.simpleName
            private val mBinding = itemViewBinding
            private val mRootView = itemViewBinding.root
            private val mContext = mRootView.context

            private val mKingKongImageContainer: ConstraintLayout = itemViewBinding.kingkongItemImageContainer
            private val mKingKongBg: View = itemViewBinding.kingkongItemBgIv
            private val mKingKongItemIv: ImageView = itemViewBinding.homePageScrollStyleKingkongItemIv
            private val mKingKongTextView: GOTextView = itemViewBinding.homePageScrollStyleKingkongItemDescTv
            private val mPromoTag: RichTextNewTag = itemViewBinding.homePageScrollStyleKingkongItemTag

            /**
             * A null model returns early, so the views keep whatever the previous bind set. The
             * listener argument is not used.
             */
            override fun bindData(data: KingKongItemModel?, position: Int, listener: PageScrollRecyclerView.InnerRecyclerView.InnerAdapter.OnInnerItemClickListener<KingKongItemModel>?) {
                data ?: return
                AppLogger.info(TAG, "内层开始绑定第$position 个")

                // 背景颜色
                val bgColor = parseColor(data.bgColor, com.didi.go_design.R.color.go_color_dark_coolgrey_6)
                // 使用Drawable设置背景色
                val bgDrawable = GradientDrawable().apply {
                    // A new oval drawable is built on every bind, tinted with bgColor, or with the
                    // cool grey default when bgColor is missing or unparsable.
                    shape = GradientDrawable.OVAL // 设置形状为椭圆
                    setColor(bgColor)
                }
                mKingKongBg.background = bgDrawable

                // 标题
                mKingKongTextView.text = data.title

                // 金刚位图标
                FlyImageLoader.loadImage(mContext, data.img)
                    .centerCrop()
                    .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .error(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .into(mKingKongItemIv)

                // 设置图片容器的背景为圆角
                setImageContainerCornerRadius()

                // 处理Tag显示
                val tagEntity = data.tag
                // Example: a type 2 item hides the promo tag and goes through showGroceryTag. Any
                // other type, including null, hides the grocery tag and uses the timed promo tag.
                if (data.type != null && data.type == 2) {
                    // 当type等于2时，不显示mPromoTag，且不进行mPromoTag的绑定操作
                    mPromoTag.visibility = View.GONE
                    showGroceryTag(data)
                } else {
                    // 当type为普通类型时，走正常的Tag显示逻辑
                    mBinding.kingkongItemGroceryTag.visibility = View.GONE
                    if (shouldShowTag(tagEntity)) {
                        // INVISIBLE rather than VISIBLE keeps the tag laid out and measurable
                        // without drawing it until the width check below decides.
                        mPromoTag.visibility = View.INVISIBLE
                        mPromoTag.text = tagEntity?.content
                        val backColor = tagEntity?.backColor ?: ""
                        // An empty or unparsable backColor falls back to the green default; a
                        // parse failure is also reported as an expected exception.
                        val colorInt = if (!TextUtils.isEmpty(backColor)) {
                            try {
                                Color.parseColor(backColor)
                            } catch (e: IllegalArgumentException) {
                                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                                ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_26BF66) // 默认颜色
                            }
                        } else {
                            ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_26BF66) // 默认颜色
                        }
                        mPromoTag.setBackgroundSingleColor(colorInt)
                        // The nested posts read the root width after its layout, then the tag
                        // width after the tag's layout. Example: a root of 192px with a 200px tag
                        // hides the tag; a 150px tag becomes VISIBLE.
                        mRootView.post {
                            val parentWidth = mRootView.width
                            mPromoTag.post {
                                if (mPromoTag.visibility == View.GONE) return@post
                                val childWidth = mPromoTag.width
                                mPromoTag.visibility = if (childWidth >= parentWidth) View.GONE else View.VISIBLE
                            }
                        }
                        // shown records that a tag was displayed for this model instance;
                        // showGroceryTag relies on it to save the show time only once.
                        data.shown = true
                    } else {
                        data.shown = false
                        mPromoTag.visibility = View.GONE
                    }
                }
            }

            /**
             * 设置图片容器的圆角背景
             */
            private fun setImageContainerCornerRadius() {
                // 创建圆角Drawable作为背景
                val cornerDrawable = GradientDrawable().apply {
                    setShape(GradientDrawable.RECTANGLE) // 设置形状为矩形
                    // Builds a new rounded rectangle with a go_dimen_24 corner radius on every
                    // bind.
                    setCornerRadius(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24).toFloat()) // 设置圆角半径
                }

                // 设置容器的背景
                mKingKongImageContainer.background = cornerDrawable
            }

            /**
             * Shows the grocery tag only when showGroceryTag is set and the tag has non-empty
             * content; otherwise it hides the tag.
             */
            private fun showGroceryTag(data: KingKongItemModel) {
                if (!data.showGroceryTag || data.tag == null || TextUtils.isEmpty(data.tag?.content)) {
                    mBinding.kingkongItemGroceryTag.visibility = View.GONE
                    return
                }

                mBinding.kingkongItemGroceryTag.visibility = View.VISIBLE
                mBinding.kingkongItemGroceryTag.text = data.tag?.content

                // Missing or unparsable backColor falls back to rose.
                val backColor = data.tag?.backColor ?: ""
                val colorInt = if (!TextUtils.isEmpty(backColor)) {
                    try {
                        Color.parseColor(backColor)
                    } catch (e: IllegalArgumentException) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                        ResourceUtils.getColor(mBinding.kingkongItemGroceryTag.context, com.didi.go_design.R.color.go_color_rose_6)
                    }
                } else {
                    ResourceUtils.getColor(mBinding.kingkongItemGroceryTag.context, com.didi.go_design.R.color.go_color_rose_6)
                }
                mBinding.kingkongItemGroceryTag.setBackgroundSingleColor(colorInt)

                // The first time this model shows the tag, saveShowTime is called with the cache
                // key and 1; later binds of the same model skip it.
                if (!data.shown) {
                    data.shown = true
                    KingKongItemModel.saveShowTime(data.tag?.cacheKey, 1)
                }
            }

            /**
             * Returns true when the tag has content, unless the tag has a cache key with a nonzero
             * stored click time that lies within waitTime days. Example: waitTime 3 gives
             * 259,200,000 ms, so a click stored one day ago (86,400,000 ms) keeps the tag hidden.
             * An empty cache key or no stored time shows the tag.
             */
            private fun shouldShowTag(tagEntity: TagEntity?): Boolean {
                if (tagEntity == null || TextUtils.isEmpty(tagEntity.content)) {
                    return false
                }

                val tagStorage = ServiceLocator.getService(TagStorage::class.java)

                // When TagStorage is not registered, the time is 0 and the tag counts as showable.
                val time = tagStorage?.getLong(tagEntity.cacheKey) ?: 0L
                return !(!TextUtils.isEmpty(tagEntity.cacheKey) && time != 0L && System.currentTimeMillis() - time <= tagEntity.waitTime * 24 * 60 * 60 * 1000L)
            }

            /**
             * A click on an item with an active grocery tag hides that tag, clears the flag on the
             * model and calls saveShowTime with 9999. Otherwise, if the promo tag currently
             * qualifies, the click hides it and stores the current time. That stored time makes
             * shouldShowTag return false for the next waitTime days.
             */
            override fun onClick(data: KingKongItemModel?) {
                if (data != null && data.showGroceryTag) {
                    mBinding.kingkongItemGroceryTag.visibility = View.GONE
                    data.showGroceryTag = false
                    if (data.tag != null && !TextUtils.isEmpty(data.tag?.content)) {
                        KingKongItemModel.saveShowTime(data.tag?.cacheKey, 9999)
                    }
                } else if (shouldShowTag(data?.tag)) {
                    mPromoTag.visibility = View.GONE
                    val cacheKey = data?.tag?.cacheKey
                    // Nothing is stored without a cache key, so such tags reappear on the next
                    // bind.
                    if (!TextUtils.isEmpty(cacheKey)) {
                        ServiceLocator.getService(TagStorage::class.java)?.putLong(cacheKey, System.currentTimeMillis())
                    }
                }
            }

            /**
             * A null string, or any exception thrown while parsing, yields the color of
             * defaultColorRes; a parse exception is also reported.
             */
            private fun parseColor(colorString: String?, defaultColorRes: Int): Int {
                if (colorString == null) {
                    return ResourceUtils.getColor(defaultColorRes) // 默认颜色
                }
                return try {
                    Color.parseColor(colorString)
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    ResourceUtils.getColor(defaultColorRes) // 默认颜色
                }
            }
        }
    }
}
