/*
 * Hosts CountryListFragment as the root fragment of a routed container screen, and closes the
 * screen once the shared activity-action model reports an activity result.
 */
package com.didi.global.fintech.membership.view.viewholder

import android.os.Bundle
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.view.CountryListFragment

@Router(host = "membership", path = "/country_list", scheme = ".*")
class CountryListActivity : BaseContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachRootFragment(CountryListFragment::class.java)
        // Any emitted value closes the screen, and its payload is ignored.
        activityActionVM.activityResultLD.observe(this) {
            finish()
        }
    }
}
