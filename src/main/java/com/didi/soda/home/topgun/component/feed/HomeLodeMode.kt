/*
 * Load modes that decide which home repository request loadData issues.
 */
package com.didi.soda.home.topgun.component.feed

import com.didi.soda.datasource.page.PageLoadMode

sealed class HomeLodeMode : PageLoadMode {
    object StandaloneLodeFeed : HomeLodeMode()
    object RefreshLodeAll : HomeLodeMode()
}
