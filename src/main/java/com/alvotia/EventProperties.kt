/*
 * The free-form properties of a custom event, by name.
 */
package com.alvotia

data class EventProperties(val values: Map<String, Any?> = emptyMap())
