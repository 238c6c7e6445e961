/*
 * The gap between the best-seller card's items: go_dimen_24 left of each item but the first.
 */
package com.didi.soda.home.topgun.binder.bestseller

import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.widget.HorizontalSpaceDecoration

class BestSellerItemDecoration : HorizontalSpaceDecoration(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24))
