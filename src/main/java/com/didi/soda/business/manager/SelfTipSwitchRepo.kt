/*
 * Whether the shop header may show its self-service (pick-up) tip: the header's delivery and
 * pick-up cells wait for it to be true before they show the tip once.
 */
package com.didi.soda.business.manager

import com.didi.app.nova.skeleton.repo.Repo

class SelfTipSwitchRepo : Repo<Boolean>()
