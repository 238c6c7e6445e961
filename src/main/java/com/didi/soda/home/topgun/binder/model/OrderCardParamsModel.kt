/*
 * Holds a scene and an item version for order cards. Scene lists the known scene names, but the
 * constructor takes a plain string.
 */
package com.didi.soda.home.topgun.binder.model

data class OrderCardParamsModel(
    private val scene: String,
    private val itemVersion: String
) {

    fun getVersion(): String {
        return itemVersion
    }

    fun getSceneValue(): String {
        return scene
    }

    enum class Scene(val sceneName: String) {
        HOME_FEED("home_feed")
    }

}
