/*
 * Whether the home feed is in its topgun (top) state; true asks the main page to go back to its
 * first tab.
 */
package com.didi.soda.home.topgun.manager

import com.didi.app.nova.skeleton.repo.Repo

class TopgunStateRepo : Repo<Boolean>()
