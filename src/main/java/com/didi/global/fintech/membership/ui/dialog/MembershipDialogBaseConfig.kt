/*
 * Empty abstract Serializable base class with no members of its own.
 */
package com.didi.global.fintech.membership.ui.dialog

import java.io.Serializable

abstract class MembershipDialogBaseConfig : Serializable {
}
