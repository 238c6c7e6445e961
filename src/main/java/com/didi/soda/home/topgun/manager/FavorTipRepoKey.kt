/*
 * Whether the user just made a shop a favourite while the favourites tip has not been shown yet:
 * set true by a Brazil shop card's heart, so the tip can show.
 */
package com.didi.soda.home.topgun.manager

import com.didi.app.nova.skeleton.repo.Repo

class FavorTipRepoKey : Repo<Boolean>()
