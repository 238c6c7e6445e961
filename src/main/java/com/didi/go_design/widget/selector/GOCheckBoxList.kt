/*
 * Shows a vertical, scrolling list of checkboxes built from GOCheckBoxListData items and tracks
 * which rows are selected. setItems builds a new adapter, seeds its selection set from each item's
 * isSelected flag, attaches it and installs a vertical LinearLayoutManager. selectedItems reads
 * back through that adapter and is null until setItems has run. Each bound row's checkbox writes
 * its toggles into the adapter's shared position set, then passes the index, data and new state to
 * the optional callback.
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

class GOCheckBoxList<T> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attributeSet, defStyleAttr) {
    /**
     * Replaced on every setItems call, so any earlier selection state is dropped along with the
     * old adapter.
     */
    private var adapter: GOCheckBoxRecyclerViewAdapter? = null

    /**
     * Order follows the set's insertion order, not list order: seeded rows come first by index,
     * then toggles in click order, so ticking row 3 then row 1 yields [data3, data1].
     */
    val selectedItems: List<T>?
        get() {
            return adapter?.getSelectedItems()
        }

    fun setItems(
        items: List<GOCheckBoxListData<T>>,
        onCheckedChange: (
            (index: Int, data: T, isChecked: Boolean) -> Unit
        )? = null
    ) {
        adapter = GOCheckBoxRecyclerViewAdapter(context, items, onCheckedChange)
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    inner class GOCheckBoxRecyclerViewAdapter(
        private val context: Context,
        val items: List<GOCheckBoxListData<T>>,
        val onCheckedChange: (
            (index: Int, data: T, isChecked: Boolean) -> Unit
        )?
    ) : RecyclerView.Adapter<GOCheckBoxRecyclerViewAdapter.ViewHolder>() {

        /**
         * Holds positions rather than data values, so two items with equal data are tracked
         * separately.
         */
        val selectedPositions = mutableSetOf<Int>()

        init {
            for ((index, item) in items.withIndex()) {
                if (item.isSelected) {
                    selectedPositions.add(index)
                }
            }
        }

        override fun getItemCount(): Int = items.size

        fun getSelectedItems(): List<T> {
            return selectedPositions.map { items[it].data }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.go_selector_multi_binder, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val checkbox: GOCheckBox = view.findViewById(R.id.go_checkbox)

            fun bind(item: GOCheckBoxListData<T>, position: Int) {
                // Cleared first so the label, enabled and checked updates below, made while this
                // holder is reused for another row, cannot reach the previous row's listener.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.setLabel(item.label)
                checkbox.setSecondaryLabel(item.secondaryLabel)
                checkbox.setEnabled(item.isEnabled)
                // An indeterminate item shows that state whatever selectedPositions holds, yet a
                // seeded isSelected on it still counts in selectedItems.
                if (item.isIndeterminate) {
                    checkbox.setIndeterminate()
                } else {
                    checkbox.setChecked(selectedPositions.contains(position))
                }
                checkbox.setOnCheckedChangeListener(object : GOSelectorButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: GOSelectorButton,
                        isChecked: Boolean
                    ) {
                        if (isChecked) {
                            selectedPositions.add(position)
                        } else {
                            selectedPositions.remove(position)
                        }
                        // Called after the set is updated, so selectedItems read inside the
                        // callback already reflects this change.
                        onCheckedChange?.invoke(position, items[position].data, isChecked)
                    }
                })
            }
        }
    }
}
