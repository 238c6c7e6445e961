/*
 * Shows a revoke survey page from the activity-scoped FinAuthManageVM: when its revokeQuestionPage
 * emits, one item view per option is built into the container and each item is given a shared
 * LiveData. Changes to any option flow back through that LiveData into a map keyed by
 * burialPointId, and that map decides whether the next button is enabled. Back, next and skip each
 * log a click event first. Back then sets a go-back result on the VM, while next and skip both
 * call postRevokeSubmit. initContentView must run before initViewModels, since the observers write
 * to the views it looks up.
 */
package com.didi.payment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.net.model.RevokeQuestionOptionData
import com.didi.payment.auth.vm.FinAuthManageVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletButton

class FinAuthQuestionFragment : WBaseFragment<FinAuthManageVM>() {

    private lateinit var mLoading: View
    private lateinit var mBack: View
    private lateinit var mTitle: TextView
    private lateinit var mContent: TextView
    private lateinit var mBtnNext: WalletButton
    private lateinit var mTvSkip: TextView
    private lateinit var mContainer: ViewGroup

    /**
     * Handed to every item view, so a change in any item arrives at the single observer that folds
     * it into selectedOptions.
     */
    private val optionDataLiveData = MutableLiveData<RevokeQuestionOptionData>()

    /**
     * Options that currently count as answered, keyed by burialPointId, so an option with a
     * repeated id replaces the earlier entry.
     */
    private val selectedOptions = mutableMapOf<String, RevokeQuestionOptionData>()

    companion object {
        fun getInstance() = FinAuthQuestionFragment()
        fun getTag() = FinAuthQuestionFragment::class.java.canonicalName + "_tag"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fin_auth_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView(view)
        initViewModels()
    }

    private fun initContentView(view: View) {
        mContainer = view.findViewById(R.id.ll_item_container)
        mBack = view.findViewById(R.id.iv_left)
        mTitle = view.findViewById(R.id.tv_title)
        mTitle.text = getString(R.string.Fintech_Payment_process_TsdI_LitA)
        mContent = view.findViewById(R.id.tv_main_title)
        mBtnNext = view.findViewById(R.id.btn_next)
        mTvSkip = view.findViewById(R.id.tv_skip)

        mLoading = view.findViewById(R.id.common_titlebar_id)
        mBack.setOnClickListener { view ->
            onBackClick(view)
        }
        mBtnNext.setOnClickListener { view ->
            onNextClick(view)
        }
        mTvSkip.setOnClickListener { view ->
            onSkipClick(view)
        }
    }

    override fun getTitleBarView(): View = mLoading

    /**
     * Returning true consumes the key, and unlike onBackClick no click event is logged here.
     */
    override fun onBackKeyPressed(): Boolean {
        vm.setResult(OperateResult.goBackIns())
        return true
    }

    private fun onBackClick(view: View) {
        trackSurveySubmit("return")
        vm.setResult(OperateResult.goBackIns())
    }

    private fun onNextClick(view: View) {
        // The list field is the string form of the selected entries as a list of (burialPointId,
        // option) pairs.
        trackSurveySubmit("next", selectedOptions.toList().toString())
        vm.postRevokeSubmit()
    }

    private fun onSkipClick(view: View) {
        trackSurveySubmit("skip")
        // Skip submits the same way as next, with only the logged button name differing, and it
        // does not depend on the next button's enabled state.
        vm.postRevokeSubmit()
    }

    private fun initViewModels() {
        // Scoped to the activity, so this fragment shares one VM instance with the activity and
        // with any other fragment that requests it there.
        vm = ViewModelProvider(requireActivity()).get(FinAuthManageVM::class.java)
        subscribeUi(vm)

        vm.revokeQuestionPage.observe(viewLifecycleOwner) { data ->
            trackSurveyShow()
            mTitle.text = data.title
            mContent.text = data.subTitle

            // An option whose type makes instance return null gets no view, and a null options
            // list adds nothing.
            data.options?.forEach { option ->
                BaseFinAuthQuestionItemView.instance(mContainer, option.type)?.let {
                    it.setOptionDataLD(optionDataLiveData)
                    mContainer.addView(it.rootView)
                    it.update(option)
                }
            }
        }

        optionDataLiveData.observe(viewLifecycleOwner) { option ->
            option ?: return@observe
            // type 1: checkbox option, selected while checked
            if (option.type == 1) {
                if (option.checked) {
                    selectedOptions[option.burialPointId] = option
                } else {
                    selectedOptions.remove(option.burialPointId)
                }
            } else {
                // other types count only when checked with some content entered
                if (option.checked) {
                    val content = option.content

                    // Example: a text option that is checked but has empty content is dropped, so
                    // with nothing else selected the next button turns off.
                    if (content == null || content.isEmpty()) {
                        selectedOptions.remove(option.burialPointId)
                    } else {
                        selectedOptions[option.burialPointId] = option
                    }
                } else {
                    selectedOptions.remove(option.burialPointId)
                }
            }

            // Next is enabled only while at least one option counts as answered.
            mBtnNext.isEnabled = selectedOptions.isNotEmpty()
            FinLogUT.logError("mOmegaItem size:" + selectedOptions.keys.size)
        }
    }

    private fun trackSurveyShow() {
        FinOmegaSDK.trackEvent("fin_authorize_manage_retain_survey_sw", LinkedHashMap<String, Any>())
    }

    /**
     * A null button name or list is sent as an empty string.
     */
    private fun trackSurveySubmit(button: CharSequence?, list: CharSequence? = null) {
        FinOmegaSDK.trackEvent(
            "fin_authorize_manage_retain_survey_ck",
            mapOf(
                "button_name" to (button ?: ""),
                "list" to (list ?: "")
            )
        )
    }
}
