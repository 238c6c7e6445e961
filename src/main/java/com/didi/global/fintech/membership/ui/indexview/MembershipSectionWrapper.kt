/*
 * Pairs an optional section label with an optional data item, both null by default.
 */
package com.didi.global.fintech.membership.ui.indexview

class MembershipSectionWrapper<D>(
    val section: String? = null,
    val data: D? = null //原数据
)
