/*
 * The app's server-side configuration as the app keeps it (ServerConfigStorage): here its holiday
 * skin section.
 */
package com.didi.soda.customer.foundation.rpc.entity

class ServerConfigEntity : IEntity {
    var holidaySkinConf: HolidaySkinConfigEntity? = null
}
