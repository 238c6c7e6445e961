package com.didi.soda.customer.flutter.geocery

/**
 * The grocery path map that a groceryFlutterPage link's "path" goes through: each grocery path
 * segment GroceryFlutterConfig maps (local, brand and remote mappings) to its Flutter path.
 */
class GroceryPathMap private constructor() {

    fun pathMap(): Map<String, Any?> {
        GroceryFlutterConfig.isOpen()
        return GroceryFlutterConfig.getPathMappings().filter { !it.pathSegment.isNullOrEmpty() }
            .associate { it.pathSegment!! to it.pathToFlutter }
    }

    companion object {
        @JvmField
        val holder = GroceryPathMap()
    }
}
