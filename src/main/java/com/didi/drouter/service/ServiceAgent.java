/*
 * What DRouter.build(Interface.class) gives: the implementation that the service table registers
 * for the interface under the alias set here ("" when none is set).
 */
package com.didi.drouter.service;

import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;

public class ServiceAgent<T> {

    private final Class<T> function;
    private String alias = "";

    public ServiceAgent(Class<T> function) {
        this.function = function;
    }

    public ServiceAgent<T> setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
        return this;
    }

    /** Null when the table has no such service or the app lacks its class. */
    public T getService() {
        for (RouterMeta meta : RouterStore.getServiceMetas(function)) {
            if (alias.equals(meta.getAlias())) {
                Object service = meta.getService();
                if (function.isInstance(service)) {
                    return function.cast(service);
                }
            }
        }
        return null;
    }
}
