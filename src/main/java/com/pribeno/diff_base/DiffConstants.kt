/*
 * Holds the route URI whose host "one" and path "/diff/index" match the SodaDiff router handler.
 */
package com.pribeno.diff_base

const val ROUTER_DIFF_INDEX = "99pay://one/diff/index"
