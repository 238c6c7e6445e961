/*
 * Base fragment for the membership pages that sets up each page in a fixed order once its view
 * exists. It pads the root for the keyboard or system bars, makes the root swallow touches,
 * fetches a FragmentActionVM scoped to the activity, then runs initData, initView and
 * initViewModels. Page changes are not made here: they are posted as ForwardAction or BackAction
 * values on that shared view model. Subclasses supply the layout id, title and back icon, and
 * subscribeUi ties a view model's isLoading flag to a loading controller that is created on first
 * use.
 */
package com.didi.global.fintech.membership.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.ui.widget.MembershipTitleView
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.view.viewholder.MembershipLoadingController
import com.didi.global.fintech.membership.vm.SharedVM
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.payment.base.widget.click

abstract class MBaseFragment<T : BaseViewModel> : Fragment(), HasDefaultViewModelProviderFactory, View.OnTouchListener {
    /**
     * Never assigned here, so a subclass must set it before reading it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vm: T
    /**
     * The JVM getter is renamed because the explicit getLoginScene() below would otherwise clash
     * with the generated getter's signature; the same holds for actionData and sharedVM.
     */
    @get:JvmName("loginSceneValue")
    var loginScene: LoginScene? = null
    @get:JvmName("actionDataValue")
    var actionData: ActionData? = null
    var callParams: MembershipParams? = null
    @get:JvmName("sharedVMValue")
    val sharedVM: SharedVM by lazy { VMProvider.sharedVM }
    val mLoadingController: MembershipLoadingController by lazy { MembershipLoadingController() }
    var mRootView: ViewGroup? = null
    /**
     * Assigned only in onViewCreated and only when the fragment is attached, so the navigation
     * methods throw if they are called before that.
     */
    lateinit var pageSwitchVm: FragmentActionVM
    var mTitleView: MembershipTitleView? = null

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        // Builds view models with the application, so AndroidViewModel subclasses can be created
        // by the default provider.
        return ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    }

    /**
     *  页面初始化
     */
    open fun initData() {
        // A missing argument, or one of another type, yields null through the safe cast rather
        // than throwing.
        loginScene = (arguments?.getSerializable("MembershipLoginScene") as? LoginScene)
        actionData = (arguments?.getSerializable("MembershipActionData") as? ActionData)
        callParams = (arguments?.getSerializable("MembershipCallParams") as? MembershipParams)
    }

    fun getLoginScene(): LoginScene? = loginScene

    fun getActionData(): ActionData? = actionData

    fun getSharedVM(): SharedVM = sharedVM


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The default of -1 makes the fragment fall back to Fragment's own onCreateView.
        return if (onInflateLayout() > 0) {
            inflater.inflate(onInflateLayout(), container, false)
        } else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 底部留出输入法与系统栏中较大的高度
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // For example, with the keyboard open (ime 800, bars 48) the padding is 800, and with
            // it closed (ime 0) it is 48. The insets are returned unconsumed so that children
            // still receive them.
            val bottomPadding = maxOf(imeInsets.bottom, systemBars.bottom)
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
            windowInsets
        }
        activity ?: return
        // Assumes the layout root is a ViewGroup; any other root type throws ClassCastException.
        mRootView = view as ViewGroup
        // Because onTouch returns true, touches that reach the root stop here and are not passed
        // to views behind it.
        mRootView?.setOnTouchListener(this)
        activity?.let {
            pageSwitchVm = ViewModelProvider(it).get(FragmentActionVM::class.java)
        }
        // Arguments are read before the views are built, so title() and initContentView can use
        // loginScene, actionData and callParams.
        initData()
        initView(view)
        initViewModels()
    }

    /**
     *  页面ViewModel初始化
     */
    open fun subscribeUi(vm: T) {
        // Bound to viewLifecycleOwner, so the observer goes away with the view; subclasses must
        // call subscribeUi themselves.
        vm.isLoading.observe(viewLifecycleOwner) {
            if (it) onLoading()
            else dismissLoading()
        }
    }

    /**
     * 初始化ViewModel
     */
    open fun initViewModels() {
    }

    /**
     * 加载布局
     */
    open fun onInflateLayout(): Int = -1

    /**
     * 初始化View
     */
    open fun initView(view: View) {
        initTitleView(view)
        initContentView(view)
    }

    /**
     * 初始化内容层View
     */
    open fun initContentView(view: View) {

    }

    /**
     * 处理页面loading
     */
    open fun onLoading() {
        // requireActivity throws if the fragment is no longer attached.
        mLoadingController.showLoading(requireActivity())
    }

    open fun dismissLoading() {
        mLoadingController.dismissLoading()
    }

    /**
     * 跳转到下一页面
     */
    fun goToNextPage(fragmentClz: Class<out Fragment>, extras: Bundle? = null) {
        pageSwitchVm.fragmentForwardLD.value = FragmentActionVM.ForwardAction(fragmentClz, extras)
    }

    /**
     * 替换当前页面
     */
    fun replaceCurrentPage(fragmentClz: Class<out Fragment>, extras: Bundle? = null) {
        pageSwitchVm.fragmentForwardLD.value = FragmentActionVM.ForwardAction(fragmentClz, extras).replace()
    }

    /**
     * 返回到指定页面
     */
    fun backToPrePage(targetBackStackEntryId: Int = 0, backToPhone: Boolean = false, fragmentClz: Class<out Fragment>? = null) {
        // The values are only posted; whatever observes fragmentBackLD decides what entry id 0,
        // backToPhone false or a null class mean.
        pageSwitchVm.fragmentBackLD.value = FragmentActionVM.BackAction(targetBackStackEntryId, backToPhone, fragmentClz)
    }

    /**
     * 通知页面结束
     */
    fun notifyNegativeResult() {
        requireActivity().finish()
    }

    // 消费所有触摸事件
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }

    fun onClick(id: Int, listener: () -> Unit) {
        // findView returns null when the root is unset or the id is absent, and then no listener
        // is attached.
        findView<View>(id)?.click {
            listener()
        }
    }

    open fun title(): Int = 0
    fun <T : View> findView(id: Int) = mRootView?.findViewById<T>(id)
    open fun leftRes() = R.drawable.membership_icon_back
    open fun onBackToFront(){}
    open fun onTitleLeftClick(){
        backToPrePage()
    }
    open fun initTitleView(view: View) {
        // The title bar is found by a tag equal to a string resource, not by id; if none matches,
        // null is passed on.
        val titleViewGroup = mRootView?.findViewWithTag<View>(getString(R.string.common_titlebar_id)) as? ViewGroup
        mTitleView = MembershipTitleView(titleViewGroup).inflate()
        mTitleView?.title(title())
        mTitleView?.leftIcon(leftRes()) {
            onTitleLeftClick()
        }
    }


    /**
     * 输入框失去焦点，需要隐藏输入法
     */
    fun hideKeyboardAndClearFocus(vararg views: EditText) {
        for (editText in views) {
            // The keyboard is hidden for each field before its focus is cleared.
            KeyboardHelper.hideInputMethod(editText.context, editText)
            editText.clearFocus()
        }
    }
    fun setLineBackgroundColor(lineView: View, errorTextView:TextView,hasFocus:Boolean,inputText:String){
        // A visible error wins, then focus or non-empty text give the theme color, and otherwise
        // grey is used; an unfocused field holding "abc" with no error therefore gets the main
        // color.
        lineView.setBackgroundColor(
            if (errorTextView.visibility == View.VISIBLE){
                Color.parseColor("#F2183D")
            } else if (hasFocus){
                Membership.theme.mainColor()
            } else if (inputText.isNotEmpty()){
                Membership.theme.mainColor()
            } else  Color.parseColor("#DDDDDD"))
    }
}
