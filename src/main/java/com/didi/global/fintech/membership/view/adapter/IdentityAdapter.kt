/*
 * Shows a list of Prompt entries in one of two row styles, fixed for the whole adapter by
 * itemType: the delete-list type uses DeleteViewHolder and every other type uses ViewHolder.
 * updateData replaces the whole list. Each bind sends row taps to onItemClick and prompt-text
 * taps, through the holder's promptClickListener, to onItemPromptClick. ViewHolder also sets its
 * divider, arrow, padding, background and icon size from itemType, then applies a compact layout
 * when face is true. DeleteViewHolder instead builds one child line for each entry of the prompt's
 * textList.
 */
package com.didi.global.fintech.membership.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.state.LandingContentType
import com.didi.global.fintech.membership.utils.dp2px
import com.didi.global.fintech.membership.utils.load
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.visibilityOrGone
import com.didiglobal.pay.rcv.util.setHighlightText

class IdentityAdapter(private val itemType: Int,
                      private val onItemClick:((Prompt) -> Unit)? = null,
                      private val onItemPromptClick:((Prompt) -> Unit)? = null,
                      private val face: Boolean? = null,
) : RecyclerView.Adapter<IdentityAdapter.BaseViewHolder>(){
    /**
     * The adapter owns this list, and callers' lists are copied into it, so changes to a caller's
     * list only appear after another updateData call.
     */
    private val prompts = mutableListOf<Prompt>()

    override fun getItemCount(): Int {
        return prompts.size
    }

    /**
     * Replaces every entry and redraws all rows, with no per-item diffing. Null or empty input
     * leaves the list empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<Prompt>?) {
        prompts.clear()
        if (!data.isNullOrEmpty()) {
            prompts.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val prompt = prompts[position]
        holder.itemView.click {
            onItemClick?.invoke(prompt)
        }
        // This is set before bind because DeleteViewHolder passes the value it holds at that
        // moment to each child line.
        holder.promptClickListener = onItemPromptClick
        holder.bind(prompt,itemType,face)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The viewType argument is ignored, so every row in one adapter uses the holder class
        // chosen by itemType.
        return if (itemType == LandingContentType.DELETE_LIST.id){
            DeleteViewHolder.newInstance(parent)
        }else {
            ViewHolder.newInstance(parent)
        }
    }

    /**
     * Common base that lets the adapter bind either row style the same way and give it the
     * prompt-click callback.
     */
    abstract class BaseViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var promptClickListener:((Prompt) -> Unit)? = null
        abstract fun bind(data: Prompt, type: Int, face: Boolean?)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val textItemLL: LinearLayout = itemView.findViewById(R.id.textItemLL)
        private val clItem: ConstraintLayout = itemView.findViewById(R.id.cl_id_item)
        private val titleTV: TextView = itemView.findViewById(R.id.tv_item_title)
        private val subtitleTV: TextView = itemView.findViewById(R.id.tv_item_subtitle)
        private val iconIV: ImageView = itemView.findViewById(R.id.iv_item_icon)
        val promptTV: TextView = itemView.findViewById(R.id.tv_item_prompt)
        private val nextIV: ImageView = itemView.findViewById(R.id.iv_item_next)
        private val viewLine:View = itemView.findViewById(R.id.item_view_line)

        /**
         * The params are written back so that the new size takes effect.
         */
        private fun setIconSize(w: Int, h: Int) {
            val layoutParams = iconIV.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            iconIV.layoutParams = layoutParams
        }


        /**
         * itemType and face are fixed for each adapter, so every row goes through the same
         * branches and a reused holder never carries settings from another type.
         */
        override fun bind(data: Prompt,type: Int,face: Boolean?) {
            titleTV.setHighlightText(data.title ?: data.text)
            subtitleTV.setHighlightText(data.subtitle)
            promptTV.text = data.prompt?.text
            iconIV.load(data.icon)
            subtitleTV.visibilityOrGone(!data.subtitle.isNullOrEmpty())
            promptTV.visibilityOrGone(!data.prompt?.text.isNullOrEmpty())
            when (type) {
                // List-style rows show the divider and arrow, have no background and get 10dp of
                // horizontal padding.
                LandingContentType.APPEAL_LIST.id,LandingContentType.IDENTITY.id -> {
                    viewLine.visibility = View.VISIBLE
                    nextIV.visibility = View.VISIBLE
                    clItem.background = null
                    clItem.setPadding(10f.dp2px().toInt(),0,10f.dp2px().toInt(),0)
                }
                // STEP rows hide the divider and arrow, drop the background and get a 30dp square
                // icon, while padding stays as the layout sets it.
                LandingContentType.STEP.id -> {
                    viewLine.visibility = View.GONE
                    nextIV.visibility = View.GONE
                    clItem.setBackground(null)
                    val margin = iconIV.dp2px(30)
                    setIconSize(margin, margin)
                }
                // ACCOUNT rows get a card background, 10dp start and 8dp bottom padding, a 50dp
                // square icon and a 10dp gap after the icon.
                LandingContentType.ACCOUNT.id -> {
                    viewLine.visibility = View.GONE
                    nextIV.visibility = View.GONE
                    clItem.setPadding(10f.dp2px().toInt(),0,0,8f.dp2px().toInt())
                    clItem.setBackground(ContextCompat.getDrawable(clItem.context, R.drawable.mmb_shape_installment_bg_normal))
                    val iconW = iconIV.dp2px(50)
                    setIconSize(iconW, iconW)
                    // These params are read again after setIconSize, and the end margin is set
                    // only if the parent's params support margins.
                    val layoutParams = iconIV.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.marginEnd = 10f.dp2px().toInt()
                        iconIV.layoutParams = layoutParams
                    }
                }
            }
            // Runs after the type branch and overrides it: the divider is hidden, the row is at
            // least 30dp tall, the text block gets a 12dp top margin and the title's margins are
            // cleared.
            if (face == true){
                viewLine.visibility = View.GONE
                clItem.minHeight = 30f.dp2px().toInt()

                val text = textItemLL.layoutParams
                if (text is ViewGroup.MarginLayoutParams) {
                    text.setMargins(0,12f.dp2px().toInt(),0,0)
                    textItemLL.layoutParams = text
                }
                val title = titleTV.layoutParams
                if (title is ViewGroup.MarginLayoutParams) {
                    title.setMargins(0,0,0,0)
                    titleTV.layoutParams = title
                }
            }
            // The tap reports the nested prompt rather than data. promptClickListener is read at
            // click time, so its current value is used.
            data.prompt?.let { prompt ->
                promptTV.click {
                    promptClickListener?.invoke(prompt)
                }
            }
        }
        companion object{
            fun newInstance(parent:ViewGroup):ViewHolder{
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.mmb_item_identity, parent, false)
                return ViewHolder(view)
            }
        }
    }

    /**
     * Delete-list row style: a title, an icon and a varying number of text lines built from
     * textList.
     */
    class DeleteViewHolder(itemView: View):BaseViewHolder(itemView){
        private val iconIV: ImageView = itemView.findViewById(R.id.iv_item_icon)
        private val titleTV: TextView = itemView.findViewById(R.id.tv_item_title)
        private val container: ViewGroup = itemView.findViewById(R.id.ll_item_container)

        override fun bind(data: Prompt,type: Int,face: Boolean?) {
            titleTV.setHighlightText(data.title ?: data.text)
            iconIV.load(data.icon)

            // Children from the previous binding are removed so that a reused holder does not pile
            // up lines, and a null textList leaves the container empty.
            container.removeAllViews()
            data.textList?.forEach { item ->

                TextItem.newInstance(container).apply {
                    container.addView(root)
                    bind(item,promptClickListener)
                }
            }
        }
        /**
         * One inflated child line of a delete row, which is not stored after binding.
         */
        class TextItem(val root: View){
            private val subtitleTV: TextView = root.findViewById(R.id.tv_item_subtitle)
            private val promptTV: TextView = root.findViewById(R.id.tv_item_prompt)

            fun bind(textPrompt: Prompt, listener:((Prompt)->Unit)?){
                subtitleTV.setHighlightText(textPrompt.text)
                // The text line and its prompt are each shown only when their text is non-empty.
                subtitleTV.visibilityOrGone(textPrompt.text?.isNotEmpty() == true)

                promptTV.text = textPrompt.prompt?.text
                promptTV.visibilityOrGone(textPrompt.prompt?.text?.isNotEmpty()  == true)

                // Like ViewHolder, the tap reports the nested prompt rather than textPrompt
                // itself.
                textPrompt.prompt?.let { prompt ->
                    promptTV.click {
                        listener?.invoke(prompt)
                    }
                }
            }

            companion object{
                /**
                 * Inflated without attaching, because DeleteViewHolder.bind adds the root to the
                 * container itself.
                 */
                fun newInstance(parent: ViewGroup):TextItem{
                    return TextItem(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.mmb_item_identity_delete_item, parent, false),
                    )
                }
            }
        }

        companion object{
            fun newInstance(parent: ViewGroup):DeleteViewHolder{
                return DeleteViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.mmb_item_identity_delete, parent, false),
                )
            }
        }
    }
}
