/*
 * Builds an MvpComponent in the given ViewGroup from the concrete search view-more view and
 * presenter, making a new instance in each factory call.
 */
package com.didi.soda.search.page

import android.view.ViewGroup
import com.didi.app.nova.skeleton.mvp.MvpComponent

class SearchViewMoreComponent(viewGroup: ViewGroup) : MvpComponent<SearchViewMoreView, SearchViewMorePresenter>(viewGroup) {

    override fun onCreatePresenter(): SearchViewMorePresenter = SearchViewMorePresenter()

    override fun onCreateView(): SearchViewMoreView = SearchViewMoreView()
}
