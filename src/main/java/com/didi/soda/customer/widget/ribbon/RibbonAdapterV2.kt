/*
 * Binds ribbon entries to rows that wrap their content width for an AdapterView. Each row shows
 * content text, a coloured remark, an optional icon, a background with only the top corners
 * rounded, and an optional right-side background image. setItems replaces the list and the
 * horizontal margin and then notifies the view. getView inflates or recycles a row through a
 * tag-stored ViewHolder, fills its views, then calls applyBackground, setRightBgImage and
 * bindMargins in that order. Margins are rewritten on every bind through ConstraintSet copies of
 * the row's inner container, so a recycled row always ends up with the current marginPx.
 */
package com.didi.soda.customer.widget.ribbon

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import reporting.ExceptionReporter
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils

internal class RibbonAdapterV2 : BaseAdapter() {

    /**
     * Indexes the list directly, so a position outside 0 until getCount() throws.
     */
    override fun getItem(position: Int): RibbonEntity {
        return entities[position]
    }

    private val tag = "RibbonAdapterV2"

    /**
     * Backing list read by getCount and getView; setItems clears and refills it.
     */
    val entities: ArrayList<RibbonEntity> = ArrayList()

    /**
     * Horizontal margin in pixels that bindMargins applies to every row; it keeps the default
     * padding resource until setItems passes another value.
     */
    private var marginPx: Int = ResourceUtils.getDimensionPixelSize(R.dimen.customer_ribbon_root_padding_left)

    /**
     * Copies root's current constraints, changes one gone margin and writes them all back. A gone
     * margin applies only while the view that the given edge is anchored to is GONE.
     */
    fun applyGoneMargin(root: ConstraintLayout, view: View, direction: Int, margin: Int) {
        val cs = ConstraintSet()
        cs.clone(root)
        cs.setGoneMargin(view.id, direction, margin)
        cs.applyTo(root)
    }

    /**
     * Same clone, change and apply round as applyGoneMargin, but sets the normal margin. Each call
     * copies and reapplies the whole constraint set, so bindMargins does this three times per
     * bind.
     */
    fun applyMargin(root: ConstraintLayout, view: View, direction: Int, margin: Int) {
        val cs = ConstraintSet()
        cs.clone(root)
        cs.setMargin(view.id, direction, margin)
        cs.applyTo(root)
    }

    /**
     * Picks the fill in priority order: a non-empty backGroundColor list becomes a gradient,
     * otherwise backColor gives a solid colour, otherwise orange. For example, ["#FF0000",
     * "#0000FF"] gives a two-stop gradient turned by model.angle. A list holding "blue-ish" fails
     * to parse, is reported, and the row falls back to solid orange.
     */
    fun applyBackground(holder: ViewHolder, model: RibbonEntity) {
        var color = ResourceUtils.getColor(com.didi.go_design.R.color.go_color_orange_1)
        val drawable = GradientDrawable()
        model.backGroundColor.let {
            if (it.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(model.backColor)) {
                    try {
                        // On a parse failure color keeps orange, so the drawable still gets a
                        // valid solid fill.
                        color = Color.parseColor(model.backColor)
                    } catch (throwable: Exception) {
                        ExceptionReporter.report(throwable, ExceptionKind.EXPECTED)
                    }
                    drawable.setColor(color)
                } else {
                    drawable.setColor(color)
                }
            } else {
                try {
                    // One bad entry aborts the whole array, and the catch below uses one solid
                    // colour instead of a partial gradient.
                    val colors = IntArray(it.size)
                    it.forEachIndexed { index, backGroundColor ->
                        colors[index] = Color.parseColor(backGroundColor)
                    }
                    if (colors.size == 1) {
                        drawable.setColor(colors[0])
                    } else {
                        drawable.setColors(colors)
                    }
                } catch (throwable: Exception) {
                    ExceptionReporter.report(throwable, ExceptionKind.EXPECTED)
                    drawable.setColor(color)
                }
                // Orientation is set on this branch even when the catch fell back to a solid
                // colour.
                drawable.orientation = DrawableUtils.getGradientOrientation(drawable, model.angle)
            }
        }
        drawable.shape = GradientDrawable.RECTANGLE
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the top two corners get the go_dimen_40 radius; the bottom edge stays
        // square.
        drawable.cornerRadii = floatArrayOf(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat(), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat(), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat(), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat(), 0f, 0f, 0f, 0f)

        holder.view.background = drawable
    }

    /**
     * Clearing before adding keeps old and new entries from mixing; the new margin is stored
     * before notifying, so every rebound row picks it up.
     */
    fun setItems(list: List<RibbonEntity>, marginPxHorizontal: Int = ResourceUtils.getDimensionPixelSize(R.dimen.customer_ribbon_root_padding_left)) {
        entities.clear()
        this.marginPx = marginPxHorizontal
        entities.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return entities.size
    }

    /**
     * Positions serve as ids, so an id names a slot, not an entry, and changes meaning after
     * setItems.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached; the params are
            // then forced to fill the height and wrap the width.
            view = LayoutInflater.from(parent?.context).inflate(R.layout.customer_ribbon_item_layout_v2, parent, false)
            val lp = view.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = lp

            holder = ViewHolder(view)

            // Keeping the holder in the tag lets recycled views skip the findViewById lookups.
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        if (position >= entities.size) {
            view.visibility = View.GONE
        } else {
            val entity = entities[position]
            holder.content.text = entity.content

            try {
                // An unparsable remarkColor makes parseColor throw; the catch reports it and uses
                // a fixed green.
                holder.remark.setTextColor(Color.parseColor(entity.remarkColor))
            } catch (throwable: Throwable) {
                ExceptionReporter.report(throwable, ExceptionKind.EXPECTED)
                holder.remark.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_alert_green_69))
            }

            holder.remark.text = entity.remark

            // The icon is shown only after a successful load and hidden when the URL is empty or
            // the load fails, so recycled rows lose a stale icon.
            if (!entity.icon.isNullOrEmpty()) {
                FlyImageLoader.loadImage(holder.iconImg.context, entity.icon).requestBuilder
                        .listener(object : RequestListener<Drawable> {
                            // Hide the icon when it cannot be loaded
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                holder.iconImg.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                holder.iconImg.visibility = View.VISIBLE
                                return false
                            }
                        })
                        .into(holder.iconImg)
            } else {
                holder.iconImg.visibility = View.GONE
            }
            applyBackground(holder, entity)
            setRightBgImage(holder, entity)
            // Runs after the icon's visibility has been set; the content gone margin then takes
            // over when its anchor is hidden.
            bindMargins(holder, marginPx)
        }

        return view
    }

    /**
     * Uses the same margin on three edges: the icon's left, the remark's right, and the content's
     * start only while the content's start anchor is GONE. For example, with marginPx of 24, a row
     * whose anchor view is hidden still starts its content 24 px in.
     */
    fun bindMargins(holder: RibbonAdapterV2.ViewHolder, margin: Int) {
        applyMargin(holder.root, holder.iconImg, ConstraintSet.LEFT, margin)
        applyGoneMargin(holder.root, holder.content, ConstraintSet.START, margin)
        applyMargin(holder.root, holder.remark, ConstraintSet.RIGHT, margin)
    }

    /**
     * Loads backGroundImg center-cropped into the right image. The listener sets visibility on
     * every result, so a recycled row shows the image again after a successful load and hides it
     * after a failure.
     */
    fun setRightBgImage(holder: ViewHolder, model: RibbonEntity) {
        if (!model.backGroundImg.isNullOrEmpty()) {

            FlyImageLoader.loadImage(holder.rightBgImg.context, model.backGroundImg).requestBuilder
                    .listener(object : RequestListener<Drawable> {
                        // Hide the background image when it cannot be loaded
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            holder.rightBgImg.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            holder.rightBgImg.visibility = View.VISIBLE
                            return false
                        }
                    })
                    .centerCrop()
                    .into(holder.rightBgImg)

        } else {
            // Hides the image when there is no URL, so a recycled row does not keep the previous
            // entry's picture.
            holder.rightBgImg.visibility = View.GONE
        }
    }

    /**
     * Looks up the row's child views once per inflated row. root is the inner container that
     * bindMargins edits, not the inflated view, which only carries the background.
     */
    internal class ViewHolder(var view: View) {
        var root: ConstraintLayout = view.findViewById(R.id.cursomter_inner_container)
        var content: TextView = view.findViewById(R.id.customer_ribbon_item_content)
        var remark: TextView = view.findViewById(R.id.customer_ribbon_item_remark)
        var iconImg: ImageView = view.findViewById(R.id.customer_ribbon_icon)
        var rightBgImg: ImageView = view.findViewById(R.id.customer_ribbon_iv_bg_right)
    }
}
