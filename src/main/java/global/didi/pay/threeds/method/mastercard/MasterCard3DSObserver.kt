/*
 * Adapts a lambda into a LiveData Observer that passes each changed value straight to it, so
 * wrappers of one function count as the same observer.
 */
package global.didi.pay.threeds.method.mastercard

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class MasterCard3DSObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged (value: Any?){
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hash comes from the wrapped function, so it matches equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

}
