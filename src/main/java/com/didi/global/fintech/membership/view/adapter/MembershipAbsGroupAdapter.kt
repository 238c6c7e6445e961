/*
 * Base RecyclerView adapter for a flat list of rows, each wrapped with an optional section name,
 * that remembers where each section starts. update replaces the rows, rebuilds the map from
 * section name to its first row's index, and refreshes the whole list. Subclasses create holders
 * and bind each row's payload, and callers can ask for heads, names and positions.
 */
package com.didi.global.fintech.membership.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.global.fintech.membership.ui.indexview.MembershipSectionWrapper

/**
 * @description
 * 分组adapter
 */
abstract class MembershipAbsGroupAdapter<D> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mData: MutableList<MembershipSectionWrapper<D>> = ArrayList()
    /**
     * A linked map keeps sections in first-appearance order, so sections() lists them as they
     * occur in the rows.
     */
    val mSections: MutableMap<String, Int> = linkedMapOf()

    override fun getItemCount() = mData.size

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, mData[position].data)

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: D?)

    /**
     * True only for the first row of a named section.
     */
    fun isGroupHead(position: Int): Boolean = sectionPos().contains(position)

    fun sectionName(position: Int): String? = mData[position].section

    /**
     * Gives -1 for a section that never appeared.
     */
    fun sectionPos(section: String): Int =
        if (mSections.containsKey(section)) mSections[section] ?: -1 else -1

    fun sections(): List<String> = mSections.keys.toList()

    fun sectionPos(): Set<Int> = mSections.values.toSet()

    /**
     * update data
     */
    fun update(data: List<MembershipSectionWrapper<D>>) {
        mData.clear()
        mData.addAll(data)
        mSections.clear()
        // Example: sections A, A, B at indices 0, 1, 2 give A→0 and B→2; later rows of a section
        // and rows with a null section add nothing.
        data.forEachIndexed { index, section ->
            if (section.section != null && !mSections.containsKey(section.section!!)) {
                mSections[section.section!!] = index
            }
        }
        notifyDataSetChanged()
    }

}
