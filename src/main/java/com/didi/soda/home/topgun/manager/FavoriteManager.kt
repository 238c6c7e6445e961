/*
 * The user's favourite choice of each shop that a card's heart changed, by shop id (1 favourite,
 * 0 not), shared by every page that asks RepoFactory for it; subscribers hear each change.
 */
package com.didi.soda.home.topgun.manager

import com.didi.app.nova.skeleton.repo.Repo

class FavoriteManager : Repo<Map<String, Int>>() {

    fun updateFavorStatus(shopId: String?, favorStatus: Int) {
        if (shopId == null) {
            return
        }
        setValue((value ?: emptyMap()) + (shopId to favorStatus))
    }
}
