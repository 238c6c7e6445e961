/*
 * A card of a topic row's horizontal list that is told when it appears on screen (its adapter's
 * holder calls onItemAppear once it is bound); the card reports its first appearance.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.soda.customer.blocks.ItemOperationListener

abstract class BaseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemOperationListener
