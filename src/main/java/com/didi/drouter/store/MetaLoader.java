/*
 * Base of the generated tables. A route table puts entries with fixed keys straight into the map
 * and the ones with pattern text through put(String, ...); a service table puts each service
 * under its interface, given as a Class or by name.
 */
package com.didi.drouter.store;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class MetaLoader {

    public abstract void load(Map map);

    @SuppressWarnings("unchecked")
    protected void put(String key, RouterMeta meta, Map map) {
        if (meta.getRouterType() == RouterMeta.SERVICE) {
            Set<RouterMeta> services = (Set<RouterMeta>) map.get(key);
            if (services == null) {
                services = new LinkedHashSet<>();
                map.put(key, services);
            }
            services.add(meta);
        } else {
            meta.setPattern();
            map.put(key, meta);
        }
    }

    protected void put(Class<?> function, RouterMeta meta, Map map) {
        put(function.getName(), meta, map);
    }
}
