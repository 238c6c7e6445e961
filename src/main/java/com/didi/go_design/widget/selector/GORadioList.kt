/*
 * Shows a vertical list of radio buttons built from GORadioListData items and keeps one selected
 * position. setItems must be called first: it builds the inner adapter, installs a vertical
 * LinearLayoutManager and attaches the adapter, and until then getSelectedItem returns null. The
 * adapter starts its selection from the items' isSelected flags. Each row's radio listener updates
 * that shared position, rebinds the affected rows and then calls the optional callback.
 */
package com.didi.go_design.widget.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R

class GORadioList<T> : RecyclerView {
    private var adapter: GORadioRecyclerViewAdapter? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)


    fun setItems(
        items: List<GORadioListData<T>>,
        onCheckedChange: ((Int, T, Boolean) -> Unit)? = null
    ) {
        // Each call replaces the adapter, so the selection restarts from the new items' isSelected
        // flags.
        adapter = GORadioRecyclerViewAdapter(context, items, onCheckedChange)
        layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        setAdapter(adapter)
    }

    fun getSelectedItem(): T? {
        return adapter?.selectedItem
    }

    inner class GORadioRecyclerViewAdapter(
        private val context: Context,
        val items: List<GORadioListData<T>>,
        val onCheckedChange: ((Int, T, Boolean) -> Unit)? = null
    ) : RecyclerView.Adapter<GORadioRecyclerViewAdapter.ViewHolder>() {

        var selectedPosition: Int? = null

        init {
            // indexOfFirst returns -1 when no item is flagged, and that maps to null, meaning
            // nothing is selected; flags [false, true, true] give 1, so later flags are ignored.
            selectedPosition = items.indexOfFirst { it.isSelected }
                .let {
                    if (it < 0) null
                    else it
                }
        }

        override fun getItemCount() = items.size

        val selectedItem: T?
            get() {
                return selectedPosition?.let { items[it].data }
            }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.go_selector_single_binder, parent, false)
            )
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val radio: GORadio = view.findViewById(R.id.go_radio)
            fun bind(item: GORadioListData<T>, position: Int) {
                // The listener is cleared before isChecked is set, so restoring state on a
                // recycled holder does not fire the listener of the row it showed before.
                radio.setOnCheckedChangeListener(null)
                radio.setLabel(item.label)
                radio.setSecondaryLabel(item.secondaryLabel)
                radio.isChecked = selectedPosition != null && selectedPosition == position
                radio.isEnabled = item.isEnabled
                radio.setOnCheckedChangeListener(object : GOSelectorButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: GOSelectorButton, isChecked: Boolean) {
                        val oldPosition = selectedPosition
                        // Only a check moves the selection; an uncheck keeps selectedPosition,
                        // still rebinds the rows and reports false.
                        if (isChecked) {
                            selectedPosition = position
                        }
                        // Rebinding the previous row makes bind recompute its isChecked against
                        // the new selectedPosition, which clears its mark.
                        oldPosition?.let { notifyItemChanged(it) }
                        notifyItemChanged(position)
                        onCheckedChange?.invoke(position, items[position].data, isChecked)
                    }

                })
            }
        }
    }
}
