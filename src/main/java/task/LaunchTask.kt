/*
 * One step of the app's launch. The Application runs each task it starts with: execute() when
 * isEnabled(); getTaskName() names the step.
 */
package task

abstract class LaunchTask {

    abstract fun execute()

    abstract fun isEnabled(): Boolean

    abstract fun getTaskName(): String
}
