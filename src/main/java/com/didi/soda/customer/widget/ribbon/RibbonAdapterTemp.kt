/*
 * Binds a list of ribbon entries to full-size rows for an AdapterView. Each row shows content
 * text, a coloured remark, an optional icon, a solid or gradient background and an optional
 * right-side background image. setItems replaces the list and the corner radius and then notifies
 * the view. getView inflates or recycles a row, keeps its child views in a ViewHolder stored as
 * the view tag, and fills it, ending with applyBackground and setRightBgImage. Rounding comes from
 * clipping the row to an outline whose radius is read from the field each time the outline is
 * computed.
 */
package com.didi.soda.customer.widget.ribbon

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import reporting.ExceptionReporter
import com.didi.go_design.R
import com.didi.soda.customer.R.id as ViewIds
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils

internal class RibbonAdapterTemp : BaseAdapter() {

    /**
     * Indexes the list directly, so a position outside 0 until getCount() throws instead of
     * returning null.
     */
    override fun getItem(position: Int): RibbonEntity {
        return entities[position]
    }

    private val tag = "RibbonAdapterTemp"

    /**
     * Backing list read by getCount and getView; setItems clears and refills it.
     */
    val entities: ArrayList<RibbonEntity> = ArrayList()

    /**
     * Corner radius in pixels for every row outline; it keeps the go_dimen_0 size until setItems
     * passes another value.
     */
    private var radius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_0)

    /**
     * Picks the fill in priority order: a non-empty backGroundColor list becomes a gradient,
     * otherwise backColor gives a solid colour, otherwise the default ribbon colour is used. For
     * example, ["#FF0000", "#0000FF"] gives a two-stop gradient turned by model.angle. A list
     * holding "blue-ish" fails to parse, is reported, and the row falls back to the default solid
     * colour.
     */
    fun applyBackground(holder: ViewHolder, model: RibbonEntity) {
        var color = ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_robbin_default_color)
        val view = holder.view
        val drawable = GradientDrawable()
        model.backGroundColor.let {
            if (it.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(model.backColor)) {
                    try {
                        // On a parse failure the report is sent and color keeps the default, so
                        // the drawable still gets a valid solid fill.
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
                    // One bad entry aborts the whole array, and the catch below uses a single
                    // default colour instead of a partial gradient.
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
        view.background = drawable
        // Clipping to a rounded outline, instead of giving the drawable corner radii, also rounds
        // the right background image and every other child drawn inside the row.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the radius field at outline time, not the value it had when the row was
                // bound.
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        view.clipToOutline = true
    }

    /**
     * Clearing before adding keeps old and new entries from mixing; notifyDataSetChanged makes the
     * AdapterView rebind its visible rows.
     */
    fun setItems(list: List<RibbonEntity>, radius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_0)) {
        entities.clear()
        this.radius = radius
        entities.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Loads backGroundImg center-cropped into the right image. The listener sets visibility on
     * every result, so a recycled row that hid the image shows it again once a new load succeeds.
     * Both callbacks return false, so Glide still handles the drawable or error itself.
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
            // Hides the image when there is no URL, so a recycled row does not keep showing the
            // previous entry's picture.
            holder.rightBgImg.visibility = View.GONE
        }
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
            // then forced to fill the parent in both directions.
            view = LayoutInflater.from(parent?.context).inflate(com.didi.soda.customer.R.layout.customer_ribbon_item_layout_temp, parent, false)
            val lp = view.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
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

            // An unparsable remarkColor makes parseColor throw; the catch reports it and uses a
            // fixed green, so the remark still gets a colour.
            try {
                holder.remark.setTextColor(Color.parseColor(entity.remarkColor))
            } catch (throwable: Throwable) {
                ExceptionReporter.report(throwable, ExceptionKind.EXPECTED)
                holder.remark.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_alert_green_69))
            }
            holder.remark.text = entity.remark

            // The icon gets the same visibility handling as the right image: it is shown only
            // after a successful load and hidden when the URL is empty or the load fails.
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
        }

        return view
    }

    /**
     * Looks up the row's child views once per inflated row; the results go into non-null
     * properties, so the layout must contain all five ids.
     */
    internal class ViewHolder(var view: View) {
        var root: ConstraintLayout = view.findViewById(ViewIds.customer_ribbon_root)
        var content: TextView = view.findViewById(ViewIds.customer_ribbon_item_content)
        var remark: TextView = view.findViewById(ViewIds.customer_ribbon_item_remark)
        var iconImg: ImageView = view.findViewById(ViewIds.customer_ribbon_icon)
        var rightBgImg: ImageView = view.findViewById(ViewIds.customer_ribbon_iv_bg_right)
    }
}
