/*
 * Hosts a stack of fragments in one container view and drives navigation through LiveData events
 * on an activity-scoped FragmentActionVM. A forward event builds the target fragment by
 * reflection, attaches its extras and either replaces the current page or adds on top of it. A
 * back event pops to a given entry id, to the newest entry whose name contains
 * "PhoneFragment_tag", or one step; with an empty back stack it posts a ResultAction on
 * activityActionVM instead. Every transaction tag is the class name plus "_tag" plus a running
 * counter, which is why back-stack names are matched with contains. The system back key goes to
 * the visible fragment first.
 */
package com.didi.global.fintech.membership.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.vm.ActivityActionVM
import com.didi.payment.ut.log.FinLogUT
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * 承载Fragment的Activity的基类
 * 将Activity作为容器
 *
 * 实现逻辑：
 * - fragment forward和back的操作通过[FragmentActionVM]监听并执行
 * - 将fragment forward和back操作抽象成各个Action，通过LiveData Observe事件驱动，联动各个Action的执行
 *
 * 作为容器Activity的操作：
 * - [ForwardAction]：[forwardFragment]或[replaceFragment]
 * - [BackAction]：[handleBackAction]
 * - 附加第一个根布局：[attachRootFragment]
 * - [FragmentActionVM]：观察forward、back的LiveData事件，分发给具体方法
 * - [onBackPressed]：判断看fragment处理返回，交给各自实现
 * - fragment切换的埋点: [logReturningToFragment]、[logEnteringFragment]
 *
 * Fragment实现自定义逻辑：
 * - [forwardFragment]、[replaceFragment]、[attachRootFragment]本质上都是加载指定id的fragment
 *
 */
abstract class BaseContainerActivity : MBaseActivity() {
    /**
     * Used only as the FntLog tag; replaceFragment and forwardFragment declare a local val of the
     * same name for transaction tags.
     */
    private val tag = "BaseContainerActivity"

    /**
     * Subclasses can override this to host fragments in another view; both transaction methods
     * reject ids <= 0.
     */
    open val fragmentContainer: Int
        get() = R.id.fragment_container
    /**
     * Appended to every transaction tag and incremented once per transaction, so pushing the same
     * class twice gives distinct names such as "x.BFragment_tag0" and "x.BFragment_tag1".
     */
    var fragmentChildIndex: Int = 0

    override fun layoutRes(): Int = R.layout.membership_container_activity

    override fun onBackPressed() {
        // Because forwardFragment adds fragments on top of each other, this returns the one most
        // recently added to the container.
        val currentFragment = supportFragmentManager.findFragmentById(fragmentContainer)
        // Only a listener that returns true consumes the key; anything else falls through to the
        // default handling.
        if (currentFragment is OnBackPressedListener
            && currentFragment.onBackPressed()) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SecurityWrapper.addlInit is called inside the log string of the else branch, so it runs
        // only when isBrazilClient() is false.
        if (MmbAppUtils.isBrazilClient()) {
            FinLogUT.logInfo("fintech_membership_SecurityWrapper onCreate addlInit ${"us"}")
        } else {
            FinLogUT.logInfo("fintech_membership_SecurityWrapper onCreate addlInit ${"mx"} ${SecurityWrapper.addlInit("mx-fintech")}")
        }

        // Registered in onCreate with this activity as owner, so forward and back events posted by
        // fragments or controllers on the same VM are handled while the activity is active.
        observeFragmentActions()

    }

    private fun observeFragmentActions() {
        // ViewModelProvider(this) keys on this activity, so every caller that resolves
        // FragmentActionVM from it, such as BaseController, writes to these same LiveData
        // instances.
        ViewModelProvider(this).get(FragmentActionVM::class.java).run {
            fragmentForwardLD.observe(this@BaseContainerActivity, this@BaseContainerActivity::dispatchForwardAction)
            fragmentBackLD.observe(this@BaseContainerActivity, this@BaseContainerActivity::dispatchBackAction)
        }
    }

    private fun dispatchForwardAction(forwardAction: FragmentActionVM.ForwardAction?) {
        forwardAction ?: return
        (::forwardFragmentAction)(
            this@BaseContainerActivity, forwardAction
        )
    }

    private fun forwardFragmentAction(activity: BaseContainerActivity, forwardAction: FragmentActionVM.ForwardAction) {

        // newInstance needs a public no-arg constructor on targetPageClz; a reflective failure
        // propagates out of the observer.
        var fragment = forwardAction.run { targetPageClz.newInstance() as Fragment }

        // Arguments are set only when extras is non-null. Below, the third argument is !replace,
        // so a replace action never creates a back-stack entry while a forward action always does.
        forwardAction.run {
            extras?.run{
                fragment.arguments = extras
            }
        }

        // replace时替换fragment，否则压入fragment
        activity.ifElse(forwardAction.replace,
            activity::replaceFragment,
            activity::forwardFragment
        ).invoke(
            fragment,
            this@BaseContainerActivity.fragmentContainer,
            !forwardAction.replace,
            fragment.javaClass.name + "_tag"
        )
    }

    private fun dispatchBackAction(backAction: FragmentActionVM.BackAction?) {
        backAction ?: return
        (::handleBackAction)(
            this@BaseContainerActivity, backAction
        )
    }

    /**
     * 处理返回事件，适用不同场景
     */
    private fun handleBackAction(activity: BaseContainerActivity, backAction: FragmentActionVM.BackAction) {
        activity.run{
            // Counts only transactions committed with addToBackStack, so the root fragment and
            // replaced pages are not included.
            val entryCount = supportFragmentManager.backStackEntryCount
            // With nothing to pop, any back action ends the flow by posting a ResultAction and its
            // fields are ignored.
            if (entryCount <= 0) {
                activityActionVM.activityResultLD.value = ActivityActionVM.ResultAction()
                return
            }

            // An explicit target takes precedence over backToEnd and backToPhone, and 0 means
            // unset. Flags 0 pop everything above that entry and leave it on top.
            if (backAction.targetBackStackEntryId != 0) {
                // back至目标位置
                supportFragmentManager.popBackStackImmediate(
                    backAction.targetBackStackEntryId, 0
                )
            } else if (backAction.backToEnd) {
                // back到End
                activityActionVM.activityResultLD.value = ActivityActionVM.ResultAction()
            } else if (backAction.backToPhone) {
                // back到Phone页面
                var entryId = -1
                // Searches newest to oldest, so the most recent phone entry wins; names look like
                // "x.PhoneFragment_tag3", hence contains instead of equality.
                for (index in entryCount - 1 downTo 0) {
                    val entry = supportFragmentManager.getBackStackEntryAt(index)
                    if (entry.name?.contains("PhoneFragment_tag") == true) {
                        entryId = index
                        break
                    }
                }
                if (entryId >= 0) {
                    val targetEntry = supportFragmentManager.getBackStackEntryAt(entryId)
                    supportFragmentManager.popBackStackImmediate(
                        targetEntry.id, 0
                    )
                } else {
                    // No phone entry exists, so this degrades to a single asynchronous pop.
                    supportFragmentManager.popBackStack()
                }
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * 第一个fragment的加载，不压入栈
     * @param fragmentClz fragment实现
     */
    fun attachRootFragment(fragmentClz: Class<out Fragment>, extras: Bundle? = null) {
        // rootFragmentAttached lives in the activity-scoped VM, so any later call on the same VM
        // returns early and the root is not added a second time.
        val actionVM = ViewModelProvider(this).get(FragmentActionVM::class.java)
        if (actionVM.rootFragmentAttached.value == true) {
            return
        }
        actionVM.rootFragmentAttached.value = true

        val fragment = fragmentClz.newInstance()
        if (extras != null) {
            fragment.arguments = extras
        }
        // Goes through the overridable overload, which adds the fragment without a back-stack
        // entry.
        attachRootFragment(fragment, fragmentContainer, fragment.javaClass.name + "_tag")
    }

    // fragment切换专用埋点（fragment back）
    fun logReturningToFragment(fragmentTag: String) {
        // Both log helpers funnel into logPageSwitch, which only writes another log line.
        FntLog.i(tag, "Returning to Fragment: ${fragmentTag}")

        // 自动埋点
        logPageSwitch(fragmentTag)
    }

    // Fragment切换专用埋点（fragment进入）
    fun logEnteringFragment(fragmentTag: String) {
        FntLog.i(tag, "Entering Fragment: ${fragmentTag}")

        // 自动埋点
        logPageSwitch(fragmentTag)
    }

    fun logPageSwitch(fragmentName: String) {
        FntLog.i(tag, "logPageSW: ${fragmentName}")

    }

    /**
     * 切换fragment
     */
    open fun replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean, fragTag: String) {
        if (containerId <= 0) {
            throw IllegalArgumentException("fragment container id invalid in activity: ${this::class.java.simpleName}")
        }
        // commitAllowingStateLoss lets a transaction requested after state saving go through
        // without throwing, at the cost that it can be lost on restore. Replace uses the
        // scale/alpha animations, forward uses the slide ones.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.fnt_mmb_anim_scale_alpha_enter, R.anim.fnt_mmb_anim_scale_alpha_out,
            R.anim.fnt_mmb_anim_scale_alpha_enter, R.anim.fnt_mmb_anim_scale_alpha_out
        ).apply {
            // 显示当前fragment的container
            val container = findViewById<View>(containerId)
            // The container is forced visible because the fragment would not be seen in a hidden
            // view.
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }

            // Post-increment: with fragTag "a.B_tag" and index 2 the tag is "a.B_tag2" and the
            // index becomes 3. The same string names the fragment and its back-stack entry.
            val tag = fragTag + fragmentChildIndex ++
            replace(containerId, fragment, tag)
            if (addToBackStack) {
                addToBackStack(tag)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * 压入fragment
     * @param addToBackStack 是否允许返回栈
     */
    open fun forwardFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean, fragTag: String) {
        if (containerId <= 0) {
            throw IllegalArgumentException("fragment container id invalid in activity: ${this::class.java.simpleName}")
        }
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.fnt_mmb_base_slide_in, R.anim.fnt_mmb_base_slide_out,
            R.anim.fnt_mmb_base_slide_in, R.anim.fnt_mmb_base_slide_out
        ).apply {
            // 显示当前fragment的container
            val container = findViewById<View>(containerId)
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }

            // add keeps earlier fragments in the container beneath the new one, which is what
            // popBackStack later reveals.
            val tag = fragTag + fragmentChildIndex ++
            add(containerId, fragment, tag)
            if (addToBackStack) {
                addToBackStack(tag)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * 第一个fragment的加载，不压入栈
     */
    open fun attachRootFragment(rootFragment: Fragment, containerId: Int, fragTag: String) {
        // Passing false means the root is never counted by backStackEntryCount, so backing out of
        // it reaches the empty-stack branch.
        forwardFragment(rootFragment, containerId, false, fragTag)
    }

    /**
     * 若fragment需要处理返回键，请实现此接口
     *
     * 当前类的onBackPressed优先调到fragment方法，fragment返回true说明已自行处理不继续分发，
     * 否则继续由容器默认处理
     */
    interface OnBackPressedListener {
        /**
         * @return boolean 返回true表示已处理，否则交由容器处理
         */
        fun onBackPressed(): Boolean
    }
}
