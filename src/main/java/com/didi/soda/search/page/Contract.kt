/*
 * Pairs an abstract search view-more presenter and view, each typed to the other, so concrete
 * subclasses stay bound to one another.
 */
package com.didi.soda.search.page

import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView

interface Contract {

    abstract class AbsSearchViewMorePresenter : AbstractCustomerRecyclerPresenter<AbsSearchViewMoreView>() {

    }

    abstract class AbsSearchViewMoreView : AbstractCustomerRecyclerView<AbsSearchViewMorePresenter>() {

    }
}
