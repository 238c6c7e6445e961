/*
 * Which of the launch's tasks run. No remote launch configuration is in the tree, so the hybrid
 * engine's set-up, which the app's web pages need, always runs.
 */
package config

object LaunchSwitches {

    @JvmStatic
    fun isWebHelperInitEnabled(): Boolean = true
}
