/*
 * Empty common type for every service that MembershipServiceHandler stores and returns.
 */
package com.didi.membershiplogin.membership_user.service

interface IMembershipService {
}
