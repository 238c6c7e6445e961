/*
 * The shared state of one group of server-driven blocks: the host puts objects in by key (its
 * ScopeContext under "scope_context", a shop id ...) and the blocks' binders and actions read them.
 */
package com.didi.soda.blocks.scope

interface IBlockScope {

    fun attach(key: String, value: Any?)

    fun getObject(key: String): Any?
}
