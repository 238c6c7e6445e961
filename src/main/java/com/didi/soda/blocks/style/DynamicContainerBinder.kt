/*
 * The widget an action of the blocks runs for: the container the action was started from. The
 * native cards that run blocks actions themselves (the good-shops topic) hand a new one made on
 * their context; no action of the build reads more of it.
 */
package com.didi.soda.blocks.style

import android.content.Context

class DynamicContainerBinder(val context: Context)
