/*
 * Presenter of the search "view more" sheet: its rows are the shops that the opening page hands
 * over in the bundle ("shops", a JSON array of shop components as the search answer gives them,
 * each {"type", "componentId", "data": shop}); the view's binders pick each row's card by its type.
 */
package com.didi.soda.search.page

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.search.component.result.BusinessNewSubBrandRvModel
import com.google.gson.JsonParser

class SearchViewMorePresenter : Contract.AbsSearchViewMorePresenter() {

    override fun initDataManagers() {
        super.initDataManagers()
        val rows = createChildDataListManager<RecyclerModel>()
        rows.set(shops(scopeContext?.bundle?.getString("shops")))
        addDataManager(rows)
    }

    /** Rows of the given components; text that is not a JSON array gives none. */
    private fun shops(json: String?): List<RecyclerModel> {
        val components = try {
            JsonParser.parseString(json ?: return emptyList()).asJsonArray
        } catch (e: RuntimeException) {
            return emptyList()
        }
        return components.filter { it.isJsonObject }.map {
            val component = it.asJsonObject
            if (component.get("type")?.asString == BusinessNewSubBrandRvModel().componentType) {
                BusinessNewSubBrandRvModel.convertNewSubBrand(component, null)
            } else {
                HomeBusinessInfoRvModel.convertCompJson(component, null)
            }
        }
    }
}
