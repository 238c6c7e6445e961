/*
 * Renders a dish tag in one of two modes: a static tag whose gradient background, text and
 * optional left icon go through the inherited setTagInfo, or a countdown tag built by bindTag on a
 * separate countdown view. setDataByImgBottomTag is the entry point that picks between them from
 * the countdown end time. In the countdown mode it hides the plain text view and shows the
 * countdown view; in the static mode it does the reverse. The left margin and left padding of
 * whichever view is shown are rewritten on each bind so the text clears the icon only when an
 * image URL is present.
 */
package com.didi.soda.customer.widget.business

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.go_design.R
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.seckill.CustomerCountDownView
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel

import databinding.HomeDishTagViewBinding

import basetag.BaseTagLayout

class HomeBusinessDishTagViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTagLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so every child view used below already
     * exists before any bind method runs.
     */
    val binding: HomeDishTagViewBinding = HomeDishTagViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Sizes the countdown view to a fixed width before starting it. The width comes from measuring
     * a sample string at the normal font size, with one fallback to a smaller font. paddingLeft is
     * used only in this measurement; callers set the view's real left padding themselves.
     */
    fun bindTag(textColor: Int?, bgDrawable: Drawable?, content: String?, iconUrl: String? = null, countDownEndTime: Long, countDownMaxWidth: Int, countDownId: String, paddingLeft: Int) {
        textColor?.let { binding.customerBaseTagCountDown.setTextColor(it) }
        binding.customerBaseTagCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.go_font_size_24).toFloat())
        // A sample of the formatted remaining time, made with the same argument 2 that start()
        // receives below, so the measured width follows the countdown's own format.
        val remain = CustomerCountDownView.formatter.getTimeFinishFormat(2)
        // With content "Ends in" the text is "Ends in " + remain + " "; with null or empty content
        // it is remain + " ". The trailing space adds a little slack to the measured width.
        val text: String = (if (content != null && content.isNotEmpty()) {
            content + " " + remain
        } else {
            remain
        }) + " "
        val rtvPaint = binding.customerBaseTagCountDown.paint
        if (rtvPaint != null) {
            // Worked example: text 150 px + paddingLeft 24 + paddingRight 8 + go_dimen_2 of 4
            // gives 186. With countDownMaxWidth 170 that exceeds the limit, so the text is
            // remeasured at the smaller font.
            var expectWidth = rtvPaint.measureText(text).toInt() + paddingLeft +
                    binding.customerBaseTagCountDown.paddingRight + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_2)
            // Shrink the font when the countdown text does not fit into the available width
            if (expectWidth > countDownMaxWidth) {
                binding.customerBaseTagCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimensionPixelSize(R.dimen.go_font_size_20).toFloat())
                // Remeasures at the smaller font. A null paint counts the text as 0. The result is
                // applied even if it still exceeds countDownMaxWidth, because there is no further
                // fallback.
                expectWidth = (binding.customerBaseTagCountDown.paint?.measureText(text)?.toInt() ?: 0) + paddingLeft +
                        binding.customerBaseTagCountDown.paddingRight + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_2)
            }
            // If the paint is null the width is not set, and the view keeps its previous width.
            binding.customerBaseTagCountDown.setWidth(expectWidth)
        }
        // Starts only after the font size and width are final. The countDownId lets the countdown
        // view tell this timer apart from others.
        binding.customerBaseTagCountDown.start(content, countDownId, countDownEndTime, 2)
        binding.customerBaseTagCountDown.background = bgDrawable
        val leftImage = getLeftImage()
        // The icon is loaded and shown only when iconUrl is non-empty; otherwise it is hidden so
        // an icon from an earlier bind does not stay on screen.
        if (!TextUtils.isEmpty(iconUrl) && leftImage != null) {
            FlyImageLoader.loadImage(context, iconUrl).fitCenter().into(leftImage)
            leftImage.visibility = View.VISIBLE
        } else {
            leftImage?.visibility = View.GONE
        }
    }

    /**
     * A null, zero or negative end time all count as no countdown.
     */
    fun hasCountDown(imgBottomTag: ImageBottomTagEntity): Boolean {
        return (imgBottomTag.countDownEndTime ?: 0L) > 0L
    }

    /**
     * Returns the same view as getTextView, so the tag background and its text share a single
     * view.
     */
    override fun getBGView(): View {
        return binding.customerBaseTagTv
    }

    override fun getLeftImage(): ImageView {
        return binding.customerBaseTagImg
    }

    override fun getTextView(): TextView {
        return binding.customerBaseTagTv
    }

    /**
     * Builds a static tag from an activity tag model. The default radii, passed in applyGradient's
     * order (top-left, top-right, bottom-right, bottom-left), give the top-left and bottom-right
     * corners go_dimen_6 and the other two corners go_dimen_20. A null or empty content becomes
     * "".
     */
    fun setDataByActTagModel(
        actTag: GoodsPurchaseHeaderRvModel.ActTagModel,
        topLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        topRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        bottomRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        bottomLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)
    ) {
        if (actTag.imgUrl.isNullOrEmpty()) {
            setTagInfo(
                null,
                DrawableUtils.applyGradient(
                    GradientDrawable(),
                    actTag.bgColor,
                    actTag.angle,
                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                ),
                (if (actTag.content.isNullOrEmpty()) "" else actTag.content?.toString())
            )
            // The cast throws if the parent does not provide MarginLayoutParams. Both branches
            // write the margin and the padding, so a view bound earlier in the other mode does not
            // keep stale values.
            binding.customerBaseTagTv.let { tv ->
                val params = tv.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = 0
                tv.layoutParams = params
                tv.setPadding(
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    tv.paddingTop,
                    tv.paddingRight,
                    tv.paddingBottom
                )
            }
        } else {
            setTagInfo(
                null,
                DrawableUtils.applyGradient(
                    GradientDrawable(),
                    actTag.bgColor,
                    actTag.angle,
                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                ),
                (if (actTag.content.isNullOrEmpty()) "" else actTag.content?.toString()),
                actTag.imgUrl
            )
            // With an icon, a small left margin and a go_dimen_46 left padding push the text past
            // the image.
            binding.customerBaseTagTv.let { tv ->
                val params = tv.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_2)
                tv.layoutParams = params
                tv.setPadding(
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_46),
                    tv.paddingTop,
                    tv.paddingRight,
                    tv.paddingBottom
                )
            }
        }
    }

    /**
     * Does the same job as setDataByActTagModel, but for an ImageBottomTagEntity. The content is
     * passed through unchanged, and the icon branch uses a go_dimen_48 left padding.
     */
    fun setDataByBottomTag(
        imgBottomTag: ImageBottomTagEntity,
        topLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        topRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        bottomRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        bottomLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)
    ) {
        if (imgBottomTag.imgUrl.isNullOrEmpty()) {
            setTagInfo(
                null,
                DrawableUtils.applyGradient(
                    GradientDrawable(),
                    imgBottomTag.color,
                    imgBottomTag.angle,
                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                ),
                imgBottomTag.content
            )
            binding.customerBaseTagTv.let { tv ->
                val params = tv.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = 0
                tv.layoutParams = params
                tv.setPadding(
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    tv.paddingTop,
                    tv.paddingRight,
                    tv.paddingBottom
                )
            }
        } else {
            setTagInfo(
                null,
                DrawableUtils.applyGradient(
                    GradientDrawable(),
                    imgBottomTag.color,
                    imgBottomTag.angle,
                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                ),
                imgBottomTag.content,
                imgBottomTag.imgUrl
            )
            binding.customerBaseTagTv.setPadding(
                DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_48),
                binding.customerBaseTagTv.paddingTop,
                binding.customerBaseTagTv.paddingRight,
                binding.customerBaseTagTv.paddingBottom
            )
        }
    }

    /**
     * countDownMaxWidth has no default but follows defaulted parameters, so callers that skip any
     * radius must pass it by name.
     */
    fun setDataByImgBottomTag(
        goodsItemModel: BusinessGoodsItemRvModel,
        topLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        topRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        bottomRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        bottomLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        countDownMaxWidth: Int
    ) {
        // A missing entity becomes an empty ImageBottomTagEntity, which has no end time and so
        // falls through to the static setDataByBottomTag path.
        val imgBottomTag = goodsItemModel.mBottomTagEntity ?: ImageBottomTagEntity()
        // Gives each dish its own timer id, for example goods id 42 gives "home_dish_topic_42".
        val timerIdentifier = "home_dish_topic_${goodsItemModel.mGoodsId}"
        val withTimer = hasCountDown(imgBottomTag)
        // Exactly one of the two views is visible after this step: the countdown view when a timer
        // is present, otherwise the text view.
        binding.customerBaseTagTv.visibility = if (withTimer) View.GONE else View.VISIBLE
        binding.customerBaseTagCountDown.visibility = if (withTimer) View.VISIBLE else View.GONE
        if (withTimer) {
            if (imgBottomTag.imgUrl.isNullOrEmpty()) {
                bindTag(
                    ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_9816D9),
                    DrawableUtils.applyGradient(
                        GradientDrawable(),
                        imgBottomTag.color,
                        imgBottomTag.angle,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                    ),
                    imgBottomTag.content,
                    null,
                    imgBottomTag.countDownEndTime ?: 0L,
                    countDownMaxWidth,
                    timerIdentifier,
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
                )
                // The left padding set here, go_dimen_12, matches the paddingLeft given to
                // bindTag, so the width measured there fits the final layout. The icon branch
                // below pairs go_dimen_48 the same way.
                binding.customerBaseTagCountDown.let { tv ->
                    val params = tv.layoutParams as ViewGroup.MarginLayoutParams
                    params.leftMargin = 0
                    tv.layoutParams = params
                    tv.setPadding(
                        DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                        tv.paddingTop,
                        tv.paddingRight,
                        tv.paddingBottom
                    )
                }
            } else {
                bindTag(
                    ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_9816D9),
                    DrawableUtils.applyGradient(
                        GradientDrawable(),
                        imgBottomTag.color,
                        imgBottomTag.angle,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                    ),
                    imgBottomTag.content,
                    imgBottomTag.imgUrl,
                    imgBottomTag.countDownEndTime ?: 0L,
                    countDownMaxWidth,
                    timerIdentifier,
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_48))
                binding.customerBaseTagCountDown.setPadding(
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_48),
                    binding.customerBaseTagCountDown.paddingTop,
                    binding.customerBaseTagCountDown.paddingRight,
                    binding.customerBaseTagCountDown.paddingBottom
                )
            }
        } else {
            setDataByBottomTag(
                imgBottomTag,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
        }
    }

}
