/*
 * Shows a page of checkbox rows built from data that PenaltyWealthVM loads, plus a comment box at
 * the end that is shown and required only while the commentType row is checked. Page data fills
 * the shared selectedTypes, comment and pageTag fields. The rows and comment box read those
 * fields, and checkbox and text listeners keep changing them. Confirm uploads the selected types,
 * joined with commas, together with the comment. Each upload result then drives navigation to the
 * next step through PenaltyRouter.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.annotation.SuppressLint
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.home.R
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet.global.wallet.penalty.resp.IncomeDetail
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.withCardBg
import com.didiglobal.font.DIDIFontUtils
import com.didiglobal.font.DiDiTypeface

/**
 * Opened through the router at path /ddw_penalty_wealth on host one or wallet with any scheme,
 * with WalletRouterInterceptor applied.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_penalty_wealth", interceptor = WalletRouterInterceptor::class)
class PenaltyWealthActivity : WBaseActivity<PenaltyWealthVM>() {

    private lateinit var titleBar: FrameLayout

    private lateinit var contentLayout: LinearLayout

    private lateinit var titleText: TextView

    private lateinit var descText: TextView

    private lateinit var iconImage: ImageView

    private lateinit var confirmButton: WalletButton

    private lateinit var backImage: ImageView

    private lateinit var cardContainer: FrameLayout

    private lateinit var commentLayout: View

    private lateinit var commentEdit: EditText

    private lateinit var commentCountText: TextView

    private lateinit var tipText: WalletText

    /**
     * Row data from the latest page emission, kept alongside the rows built from it.
     */
    private var incomeDetails: List<IncomeDetail>? = null

    /**
     * Comment text, first filled from page data and then overwritten on every edit in the comment
     * box.
     */
    private var comment: String? = null

    /**
     * Used as the comment box hint when that box is built.
     */
    private var pageTag: String? = null

    /**
     * Stays null until the first page data arrives, so the confirm button stays disabled until
     * then; after that it holds the type of every checked row.
     */
    private var selectedTypes: MutableList<String>? = null

    /**
     * Row type whose selection shows the comment box and makes it mandatory.
     */
    private val commentType = "Fintech_Payment_collection_YMTK_sYGZ"

    override fun getTitleBarView(): View? {
        return titleBar
    }

    override fun initContentView() {
        PenaltyRouter.interruptPage(this)
        contentLayout = findViewById(R.id.ll_content)
        titleText = findViewById(R.id.tv_title)
        descText = findViewById(R.id.tv_desc)
        tipText = findViewById(R.id.tv_tip)
        iconImage = findViewById(R.id.iv_icon)
        confirmButton = findViewById(R.id.btn_confirm)
        cardContainer = findViewById(R.id.fl_card)
        // The view model is created before the observers below are registered on it.
        vm = ViewModelProvider(this).get(PenaltyWealthVM::class.java)
        subscribeUi(vm)
        // Each emission rebuilds the whole list, so all checkbox state comes from the page data
        // again.
        vm.penaltyInfoLiveData.observe(this) { page ->
            val (incomePageInfo) = page
            incomePageInfo?.wealthPageInfo?.let { pageInfo ->
                val (details, selectedTypeText, iconUrl, descText, titleText, comment, pageTag, tip) = pageInfo
                // Example: "A,B" becomes [A, B], and null or "" becomes an empty list, which
                // leaves confirm disabled.
                selectedTypes = if (selectedTypeText?.isNotEmpty() == true) {
                    selectedTypeText.split(",").toMutableList()
                } else {
                    mutableListOf()
                }
                incomeDetails = details
                this.comment = comment
                this.pageTag = pageTag
                // Clearing first stops a repeat emission from stacking duplicate rows.
                contentLayout.removeAllViews()
                // Must run after comment, pageTag and selectedTypes are set, because it reads all
                // three for its prefill, hint and visibility.
                initCommentView()
                details?.forEachIndexed { index, incomeDetail ->
                    addIncomeItem(contentLayout, incomeDetail, index)
                }
                // Added after every row and divider, so the comment box always comes last.
                contentLayout.addView(commentLayout)
                this.titleText.text = titleText
                this.descText.text = descText
                GlideUtils.with2load2into(this, iconUrl, iconImage)
                if (tip.isNullOrEmpty()) {
                    gone(tipText)
                } else {
                    visible(tipText)
                    tipText.text = tip
                }
                FinOmegaSDK.trackEvent("fin_income_range_source_sw", "ddr", PenaltyRouter.governanceId)
            }

            // Also runs when wellthPageInfo is null; selectedTypes then keeps its earlier value.
            confirmButton.isEnabled = !selectedTypes.isNullOrEmpty()
        }
        confirmButton.click {
            // While a comment is required and empty, the hint turns red and nothing is uploaded.
            if (isCommentRequired()) {
                // 评论框必填
                if (commentEdit.text.isNullOrEmpty()) {
                    commentEdit.setHintTextColor(ColorsUtils.parseColor("#F2183D"))
                    return@click
                }
            }
            val isLast = PenaltyRouter.isLastPage(PenaltyRouter.parseCurStep(intent))
            // The comment is sent only while required, otherwise as "", even if text was typed
            // before the type was unchecked.
            vm.uploadPenaltyInfo(selectedTypes?.joinToString(","), if (isCommentRequired()) comment else "", isLast)
            FinOmegaSDK.trackEventV2("fin_income_range_source_ck", hashMapOf(
                    "ddr" to PenaltyRouter.governanceId,
                    "button_name" to "confirm",
                    "select_list" to selectedTypes?.joinToString(",")
            ))
        }
        // Every upload result moves on through PenaltyRouter with the step parsed from the intent.
        vm.uploadInfoLiveData.observe(this) { result ->
            PenaltyRouter.gotoNextPage(this, PenaltyRouter.parseCurStep(intent), result)
        }

        cardContainer.withCardBg(
                UiUtils.floatSize(24),
                -1,
                UiUtils.floatSize(20),
                com.didi.payment.wallet_ui.getColor(com.didi.payment.base.R.color.wallet_color_D1D4DB),
                2
        )
        // Loading starts only after both observers are registered, so the first result is not
        // missed.
        vm.loadData()
    }

    override fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(
                this, true, ContextCompat.getColor(this, com.didi.payment.base.core.R.color.transparent))
    }

    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        backImage = findViewById(R.id.iv_back)
        backImage.click {
            finish()
            FinOmegaSDK.trackEventV2("fin_income_range_source_ck", hashMapOf(
                    "ddr" to PenaltyRouter.governanceId,
                    "button_name" to "return",
                    "select_list" to selectedTypes?.joinToString(",")
            ))
        }
    }

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_penalty_wealth
    }

    override fun onReceivePopbackEvent() {
        finish()
    }

    @SuppressLint("NewApi", "ClickableViewAccessibility")
    private fun addIncomeItem(parentView: ViewGroup, detail: IncomeDetail?, index: Int) {
        val itemView = LayoutInflater.from(this).inflate(R.layout.item_wealth_list_cb, parentView, false)
        // If the inflated root is not a CheckBox, neither the row nor its divider is added.
        val checkBox = itemView as? CheckBox ?: return
        // Rows get ids 0, 1, 2 and so on, in list order.
        checkBox.id = index
        DIDIFontUtils.setTypeface(this, checkBox, DiDiTypeface.FONT_REGULAR)
        checkBox.text = detail?.display
        // Set before the listener is attached, so the initial state neither fires tracking nor
        // adds to selectedTypes again.
        checkBox.isChecked = (selectedTypes?.any {
            it == detail?.type
        } ?: false)
        // Keeps selectedTypes, the comment box visibility and the confirm state in step with each
        // toggle.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            val params = hashMapOf<String, Any?>()
            if (isChecked) {
                detail?.type?.let {
                    selectedTypes?.add(it)
                    if (it == commentType) {
                        visible(commentLayout)
                    }
                }
                params["button_name"] = "select_key"
                params["select_list"] = detail?.type
            } else {
                detail?.type?.let {
                    // Removes only the first matching entry.
                    selectedTypes?.remove(it)
                    if (it == commentType) {
                        gone(commentLayout)
                    }
                }
                params["button_name"] = "deselect_key"
                params["select_list"] = detail?.type
            }
            confirmButton.isEnabled = !selectedTypes.isNullOrEmpty()
            params["ddr"] = PenaltyRouter.governanceId
            FinOmegaSDK.trackEventV2("fin_income_range_source_ck", params)
        }
        parentView.addView(itemView)
        // 添加一条分割线
        val lineView = View(this)
        // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the LinearLayout
        // parent; the divider is 1 px tall with 20 dp side margins.
        val lineParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1)
        lineParams.leftMargin = UIUtil.dp2px(20f)
        lineParams.rightMargin = UIUtil.dp2px(20f)
        lineView.layoutParams = lineParams
        lineView.background = com.didi.payment.wallet_ui.getDrawable(R.drawable.shape_income_line)
        parentView.addView(lineView)
    }

    @SuppressLint("NewApi", "ClickableViewAccessibility")
    private fun initCommentView() {
        // Inflated fresh on each rebuild, replacing the earlier commentEdit and counter
        // references.
        commentLayout = LayoutInflater.from(this).inflate(R.layout.view_comment_edit, contentLayout, false)
        commentEdit = commentLayout.findViewById(R.id.et_input)
        commentCountText = commentLayout.findViewById(R.id.tv_number)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2px(111f))
        params.leftMargin = UIUtil.dp2px(20f)
        params.rightMargin = UIUtil.dp2px(20f)
        params.bottomMargin = UIUtil.dp2px(20f)
        commentLayout.layoutParams = params
        // The textCursorDrawable setter exists only from API 29, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            commentEdit.textCursorDrawable =
                    com.didi.payment.wallet_ui.getDrawable(com.didi.payment.wallet.R.drawable.shape_sms_text_cursor)
        }
        commentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Example: 12 typed characters show "12/140"; nothing here enforces the 140 limit.
                comment = s.toString()
                commentCountText.text = "${s?.length}/140"
            }
        })
        // While a finger is down, the parent is told not to intercept touches, so dragging inside
        // the box is not taken by an outer scroller; returning false leaves normal editing intact.
        commentEdit.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    FinOmegaSDK.trackEventV2("fin_income_range_source_ck", hashMapOf(
                            "ddr" to PenaltyRouter.governanceId,
                            "button_name" to "input",
                            "select_list" to selectedTypes?.joinToString(",")
                    ))
                }

                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        commentEdit.hint = pageTag
        // setText fires afterTextChanged, which also fills in the counter; the cursor is then
        // placed at the end.
        comment?.let {
            commentEdit.setText(it)
            commentEdit.setSelection(it.length)
        }
        // Visibility at build time follows the current selection; the checkbox listeners toggle it
        // afterwards.
        if (isCommentRequired()) {
            visible(commentLayout)
        } else {
            gone(commentLayout)
        }
    }

    private fun isCommentRequired(): Boolean {
        // False when selectedTypes is null, as it is before any data has arrived.
        return selectedTypes?.contains(commentType) == true
    }
}
