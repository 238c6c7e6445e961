/*
 * Keeps the app's server-side configuration (ServerConfigEntity); nothing is stored until a
 * configuration arrives.
 */
package com.didi.soda.customer.foundation.storage;

import com.didi.soda.customer.foundation.rpc.entity.ServerConfigEntity;

public class ServerConfigStorage extends CustomerStorage<ServerConfigEntity> {
}
