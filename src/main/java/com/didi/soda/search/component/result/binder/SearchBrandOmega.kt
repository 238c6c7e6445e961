/*
 * The tracking of the search's brand rows: the search's own shop events (SearchNewOmegaHelper).
 */
package com.didi.soda.search.component.result.binder

import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.search.helper.SearchNewOmegaHelper

class SearchBrandOmega : HomeBusinessItemBinder.HomeBusinessOmegaInterface by SearchNewOmegaHelper.getInstance()
