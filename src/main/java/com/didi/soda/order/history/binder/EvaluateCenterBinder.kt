/*
 * The evaluation card over the order history (the user's evaluation level, a title and a text):
 * EvaluateCardModel is its row, EvaluateCardHolder its view (also shown alone over an empty
 * list), EvaluateCenterBinder binds it in the list and hands a tap to onItemClick.
 */
package com.didi.soda.order.history.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.order.PersonalCenterEvaluationEntity

class EvaluateCardModel(val entity: PersonalCenterEvaluationEntity) : RecyclerModel

class EvaluateCardHolder(parent: ViewGroup) : ItemViewHolder<EvaluateCardModel>(
    LayoutInflater.from(parent.context).inflate(R.layout.customer_order_history_evaluate_card, parent, false)) {

    private val title: TextView = itemView.findViewById(R.id.customer_evaluate_card_title)
    private val content: TextView = itemView.findViewById(R.id.customer_evaluate_card_content)
    private val level: TextView = itemView.findViewById(R.id.customer_evaluate_card_level)

    fun bind(model: EvaluateCardModel, onClick: () -> Unit) {
        item = model
        title.text = model.entity.title
        content.text = model.entity.content
        level.text = model.entity.level
        itemView.setOnClickListener { onClick() }
    }
}

abstract class EvaluateCenterBinder : ItemBinder<EvaluateCardModel, EvaluateCardHolder>() {

    override fun bindDataType(): Class<EvaluateCardModel> = EvaluateCardModel::class.java

    override fun bind(holder: EvaluateCardHolder, item: EvaluateCardModel) {
        holder.bind(item) { onItemClick(item) }
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): EvaluateCardHolder = EvaluateCardHolder(parent)

    abstract fun onItemClick(item: EvaluateCardModel?)
}
