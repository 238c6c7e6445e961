/*
 * The block scope the engine hands out: the attached objects kept in a map by key.
 */
package com.didi.soda.blocks.scope

import java.util.concurrent.ConcurrentHashMap

open class BlockScopeBase : IBlockScope {

    private val objects = ConcurrentHashMap<String, Any>()

    override fun attach(key: String, value: Any?) {
        if (value == null) objects.remove(key) else objects[key] = value
    }

    override fun getObject(key: String): Any? = objects[key]
}
