/*
 * Hybrid web activity base that hands its lifecycle callbacks and Back key to a
 * FloatTaskChangeProxy, which switches tasks and shows or dismisses the float.
 */
package com.didi.onefloat.fusion

import android.os.Bundle
import com.didi.onehybrid.container.BaseHybridableActivity

abstract class BaseFloatWebActivity : BaseHybridableActivity() {

  /**
   * Built during construction, so an override of the factory runs before the subclass's own
   * initializers.
   */
  private val floatTaskChangeProxy = getFloatTaskChangeProxy()

  open fun getFloatTaskChangeProxy(): FloatTaskChangeProxy {
    return FloatTaskChangeProxy()
  }

  /**
   * Activity OnDestroy时调用
   */
  abstract fun beforeDestroy()

  /**
   * Does not call super, so Back never finishes this activity by default.
   */
  override fun onBackPressed() {
    floatTaskChangeProxy.onBackPressed(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    floatTaskChangeProxy.onCreate(this, intent)
  }

  override fun onStop() {
    super.onStop()
    floatTaskChangeProxy.onStop(this)
  }

  override fun onResume() {
    super.onResume()
    floatTaskChangeProxy.onResume(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    beforeDestroy()
    floatTaskChangeProxy.onDestroy()
  }

}
