/*
 * Whether the home slogan strip has been shown in this run: empty until the first strip is shown,
 * then a state that reports isShowed, so later strips use the large style.
 */
package com.didi.soda.home.slogan

import com.didi.app.nova.skeleton.repo.Repo

class HomeSloganRepo : Repo<HomeSloganRepo.SloganShowState>() {

    class SloganShowState(private val showed: Boolean) {
        fun isShowed(): Boolean = showed
    }

    fun markShowed() {
        if (getValue()?.isShowed() != true) {
            setValue(SloganShowState(true))
        }
    }
}
