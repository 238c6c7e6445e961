package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Repeatedly invokes [select] until [builder] returns `false`.
 */
@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit): Unit {
    // The body is empty because each select runs one clause, and its Boolean decides whether to
    // loop again.
    while(select(builder)) {
    }
}
