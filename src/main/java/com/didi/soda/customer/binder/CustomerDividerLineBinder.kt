/*
 * A divider row between parts of a list: DividerModel gives its height, the space above it, its
 * side margins and its colour; CustomerDividerLineBinder draws it.
 */
package com.didi.soda.customer.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel

/**
 * height, marginTop and marginHorizontal go straight into layout params, so they are pixels; color
 * is passed to setBackgroundColor, so it is a colour value, not a resource id.
 */
class DividerModel(val height: Int, val marginTop: Int, val marginHorizontal: Int, val color: Int) : RecyclerModel

class CustomerDividerLineBinder : ItemBinder<DividerModel, CustomerDividerLineBinder.Holder>() {

    class Holder(val line: View, root: FrameLayout) : ItemViewHolder<DividerModel>(root)

    override fun bindDataType(): Class<DividerModel> = DividerModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The root fills the row's width and wraps its content, so the row is as tall as the line
        // plus its top margin: height 1 and marginTop 8 give a 9-pixel row.
        val root = FrameLayout(parent.context)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val line = View(parent.context)
        root.addView(line)
        return Holder(line, root)
    }

    override fun bind(holder: Holder, item: DividerModel) {
        // Fresh layout params are set on every bind, so a recycled holder drops the size and
        // margins of the model it showed before.
        holder.line.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.height).apply {
            topMargin = item.marginTop
            leftMargin = item.marginHorizontal
            rightMargin = item.marginHorizontal
        }
        holder.line.setBackgroundColor(item.color)
    }
}
