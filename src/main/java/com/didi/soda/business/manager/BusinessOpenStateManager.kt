/*
 * Whether the shop page's onboarding guide was dismissed: the guide overlays set it to true when
 * the user closes them, and the shop page reads it (one shared repo, from RepoFactory) to show the
 * guide only once.
 */
package com.didi.soda.business.manager

import com.didi.app.nova.skeleton.repo.Repo

class BusinessOpenStateManager : Repo<Boolean>()
