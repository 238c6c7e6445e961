/*
 * Declares a membership service that supplies optional parameters as a JSON object.
 */
package com.didi.membershiplogin.membership_user.service

import org.json.JSONObject

// 定义接口
interface IMembershipBioService : IMembershipService {
   fun getParams(): JSONObject?
}
