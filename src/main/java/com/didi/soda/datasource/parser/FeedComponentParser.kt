/*
 * Parses feed components into list models: each component's "type" picks a converter registered
 * by the part that shows it; a component whose type has none is left out. Each model gets a
 * payload from the provider with its place in the page. The block scope is given the page's
 * ScopeContext under "scope_context" for the blocks the models bind.
 */
package com.didi.soda.datasource.parser

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.blocks.scope.IBlockScope
import com.google.gson.JsonObject

class FeedComponentParser(private val payloadProvider: PayloadProvider<FeedPayload>, scope: IBlockScope,
                          scopeContext: ScopeContext) : DataParser<JsonObject, RecyclerModel> {

    companion object {
        private val converters = HashMap<String, (JsonObject, FeedPayload) -> RecyclerModel?>()

        @JvmStatic
        fun register(type: String, converter: (JsonObject, FeedPayload) -> RecyclerModel?) {
            synchronized(converters) { converters[type] = converter }
        }

        private fun converter(type: String): ((JsonObject, FeedPayload) -> RecyclerModel?)? =
                synchronized(converters) { converters[type] }
    }

    init {
        scope.attach("scope_context", scopeContext)
    }

    override fun parse(data: List<JsonObject>, pageIndex: Int): List<RecyclerModel> {
        val models = ArrayList<RecyclerModel>()
        data.forEachIndexed { index, component ->
            val type = component.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: return@forEachIndexed
            val convert = converter(type) ?: return@forEachIndexed
            val payload = payloadProvider.getPayload(pageIndex)
            payload.mComponentIndex = index
            payload.mPageIndex = pageIndex
            convert(component, payload)?.let { models.add(it) }
        }
        return models
    }
}
