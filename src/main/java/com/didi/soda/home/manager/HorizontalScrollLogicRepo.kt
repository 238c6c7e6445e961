/*
 * Repo of HorizontalScrollEvent, with ON_HORIZONTAL_SCROLL naming the horizontal scroll event.
 */
package com.didi.soda.home.manager

import com.didi.app.nova.skeleton.repo.Repo

class HorizontalScrollLogicRepo : Repo<HorizontalScrollEvent>() {

    companion object{
        const val ON_HORIZONTAL_SCROLL = "onHorizontalScroll"
    }

}
