/*
 * Builds the two tab controllers of a global cart page, global cart first and the sub controller
 * second. It wraps each controller's view in its own hidden FrameLayout container and exposes the
 * controllers and a lifecycle Event. init must run first, because it sets the lateinit context and
 * pageCallback that createControllers reads. Event records the latest page status and forwards
 * lifecycle calls. dispatchPageEventWhenAdd and dispatchPageEventWhenRemove use that recorded
 * status to bring a controller added or removed later up to the page's state, or back down from
 * it.
 */
package com.didi.soda.home.tab

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.didi.app.nova.skeleton.IScopeLifecycle
import com.didi.app.nova.skeleton.internal.page.PageWrapper
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.tabbar.CustomerComponentController
import com.didi.soda.globalcart.controller.GlobalCartComponentController
import com.didi.soda.globalcart.controller.GlobalCartSubController
import com.didi.soda.globalcart.page.GlobalCartContainerFavorPage
import callback.GlobalCartPageCallback

/**
 * 全球购Tab管理者
 */
class TabInGlobalCartManager {

    private val logTag = "TabInGlobalCartManager"

    /**
     * Assigned from the page in init; using it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private var globalCartController: GlobalCartComponentController? = null

    private var globalCartSubController: GlobalCartSubController? = null

    private lateinit var pageCallback: GlobalCartPageCallback

    /**
     * Filled by createControllers in creation order; getControllers returns this same list typed
     * as read-only, so it is empty before init.
     */
    private val controllers: MutableList<CustomerComponentController> = mutableListOf()

    /**
     * An inner class, so it reads this manager's controller fields directly.
     */
    private val event = Event()

    fun init(mainPage: GlobalCartContainerFavorPage, pageCallback: GlobalCartPageCallback) {
        // Both fields are assigned before createControllers, which reads each of them.
        context = mainPage
        this.pageCallback = pageCallback
        createControllers()
    }

    fun createLayout(context: Context): ViewGroup {
        val view = FrameLayout(context)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    fun getControllers(): List<CustomerComponentController> = controllers

    fun getEvent(): Event = event

    /**
     * 创建Controllers
     */
    private fun createControllers() {
        globalCartController = GlobalCartComponentController().apply {
            setTitle(context.getString(R.string.customer_title_global_cart))
        }
        // Page arguments are taken only when the page is a PageWrapper; otherwise setup receives
        // null.
        val args: Bundle? = if (context is PageWrapper) {
            (context as PageWrapper).getArgs()
        } else null
        // Only the global cart controller gets the page callback and arguments; the sub controller
        // is never set up here.
        globalCartController?.setup(pageCallback, args)
        controllers.add(globalCartController!!)
        addControllerView(globalCartController!!)

        globalCartSubController = GlobalCartSubController().apply {
            setTitle((context.getString(R.string.FoodC_Share_sTyQ_OwjF)))
        }
        controllers.add(globalCartSubController!!)
        addControllerView(globalCartSubController!!)
    }

    /**
     * The view is created and bound before it joins the new frame, and the frame starts GONE until
     * something else shows it; createControllers ignores the returned frame.
     */
    private fun addControllerView(controller: CustomerComponentController): ViewGroup {
        val viewGroup = createLayout(context)
        val view = controller.createView(context)
        controller.bindView(view)
        viewGroup.addView(view)
        viewGroup.visibility = View.GONE
        controller.setContainer(viewGroup)
        return viewGroup
    }


    inner class Event {

        /**
         * Stays null until the first lifecycle call, and while it is null the add and remove
         * dispatchers do nothing.
         */
        private var pageEvent: IScopeLifecycle.PageStatus? = null

        /**
         * Reaches only globalCartController, so the sub controller gets none of the on* lifecycle
         * calls below.
         */
        private fun dispatchToItems(block: CustomerComponentController.() -> Unit) {
            globalCartController?.let(block)
        }

        fun dispatchPageEventWhenAdd(controller: CustomerComponentController?) {
            if (null == controller) {
                return
            }
            // Replays the steps needed to reach the recorded state: Resume runs create, start and
            // resume; Pause runs create and start; Stop runs only create.
            when (pageEvent) {
                IScopeLifecycle.PageStatus.Create -> {
                    controller.performCreate()
                }
                IScopeLifecycle.PageStatus.Start -> {
                    controller.performCreate()
                    controller.performStart()
                }
                IScopeLifecycle.PageStatus.Resume -> {
                    controller.performCreate()
                    controller.performStart()
                    controller.performResume()
                }
                IScopeLifecycle.PageStatus.Pause -> {
                    controller.performCreate()
                    controller.performStart()
                }
                IScopeLifecycle.PageStatus.Stop -> {
                    controller.performCreate()
                }
                IScopeLifecycle.PageStatus.Destroy, null -> {
                    // do nothing
                }
            }
        }


        fun dispatchPageEventWhenRemove(controller: CustomerComponentController?) {
            if (null == controller) {
                return
            }
            // Unwinds in reverse from the recorded state: Resume runs pause, stop and destroy;
            // Start or Pause run stop and destroy; Destroy or null run nothing.
            when (pageEvent) {
                IScopeLifecycle.PageStatus.Create -> {
                    controller.performDestroy()
                }
                IScopeLifecycle.PageStatus.Start -> {
                    controller.performStop()
                    controller.performDestroy()
                }
                IScopeLifecycle.PageStatus.Resume -> {
                    controller.performPause()
                    controller.performStop()
                    controller.performDestroy()
                }
                IScopeLifecycle.PageStatus.Pause -> {
                    controller.performStop()
                    controller.performDestroy()
                }
                IScopeLifecycle.PageStatus.Stop -> {
                    controller.performDestroy()
                }
                IScopeLifecycle.PageStatus.Destroy, null -> {
                    // do nothing
                }
            }
        }

        fun recoverToStartState() {
            // Recording Start means a controller added afterwards is replayed through create and
            // start.
            pageEvent = IScopeLifecycle.PageStatus.Start
            dispatchToItems { performRecoverToStartState() }
        }

        fun onCreate() {
            pageEvent = IScopeLifecycle.PageStatus.Create
            dispatchToItems { performCreate() }
        }

        fun onDestroy() {
            pageEvent = IScopeLifecycle.PageStatus.Destroy
            dispatchToItems { performDestroy() }
        }

        fun onPageResult(data: Bundle?) {
            dispatchToItems { performPageResult(data) }
            // Unlike the lifecycle calls, page results also reach the sub controller.
            globalCartSubController?.performPageResult(data)
        }

        fun onPause() {
            pageEvent = IScopeLifecycle.PageStatus.Pause
            dispatchToItems { performPause() }
        }

        fun onResume() {
            pageEvent = IScopeLifecycle.PageStatus.Resume
            dispatchToItems { performResume() }
        }

        fun onStart() {
            pageEvent = IScopeLifecycle.PageStatus.Start
            dispatchToItems { performStart() }
        }

        fun onStop() {
            pageEvent = IScopeLifecycle.PageStatus.Stop
            dispatchToItems { performStop() }
        }
    }
}
