/*
 * The id of the main page's tab the user picked last; the main page drops it on destroy.
 */
package com.didi.soda.home.tab

import com.didi.app.nova.skeleton.repo.Repo

class TabRepo : Repo<String>()
