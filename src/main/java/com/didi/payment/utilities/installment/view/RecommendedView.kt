/*
 * Builds a recommendation section from one Recommendation: a title, a horizontal list of marketing
 * cards and a vertical stack of RecommendTaskView rows. setData sets each part's visibility from
 * its list and sends an exposure event for each visible part. It wires taps either to router links
 * or, for the password task, to PaySecure password creation. A divider between the two parts shows
 * only when both are present, and the last task row hides its own divider. Each call rebuilds the
 * task rows and the marketing adapter, so setData can be called again with fresh data.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse.FunctionInfo
import com.didi.payment.utilities.installment.net.resp.PageResponse.MarketingInfo
import com.didi.payment.utilities.installment.net.resp.PageResponse.Recommendation
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener

/**
 * 推荐页banner 营销view + 任务view
 */
class RecommendedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var recommendation: Recommendation? = null
    private lateinit var titleView: TextView
    private lateinit var listContainer: LinearLayout
    private lateinit var marketingListView: RecyclerView
    private lateinit var lineView: View
    init {
        inflate(context, R.layout.installment_recommend_layout, this)
        titleView = findViewById(R.id.title_view)
        listContainer = findViewById(R.id.recommend_list_container_view)
        marketingListView = findViewById(R.id.marketing_list_view)
        // Marketing cards scroll sideways, while task rows are stacked in a plain LinearLayout
        // instead of a list.
        marketingListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        lineView = findViewById(R.id.line_view)
    }

    fun setData(recommendation: Recommendation?){
        this.recommendation = recommendation
        // A null recommendation changes nothing on screen, though it is still stored.
        recommendation?.apply {
            titleView.text = regionTitle ?: ""
            marketingListView.visibility = if (marketingComponentList.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The exposure event fires on every setData call that leaves the marketing list
            // visible, not only the first.
            if (marketingListView.visibility == View.VISIBLE){
                FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_resource_position_sw", logData)
            }
            marketingComponentList?.let {
                val adapter = MarketingListAdapter(it, object : MarketingListAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, itemData: MarketingInfo?) {
                        // Cards without a link do nothing and send no click event.
                        itemData?.link?.let { link ->
                            DRouter.build(link).start(context, RouterKtx.WalletRouterCallBack())
                            FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_resource_position_ck", logData)
                        }
                    }
                })
                marketingListView.adapter = adapter
            }

            // Old task rows are removed before new ones are added, so repeated calls do not stack
            // rows.
            listContainer.removeAllViews()
            lineView.visibility = if ((marketingListView.visibility == View.VISIBLE) && !funcComponentList.isNullOrEmpty()){
                View.VISIBLE
            }else{
                View.GONE
            }
            listContainer.visibility = if (funcComponentList.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (listContainer.visibility == View.VISIBLE){
                FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_task_module_sw", logData)
            }
            funcComponentList?.forEachIndexed { index, it ->
                val taskView = RecommendTaskView(context)
                taskView.setData(it, object : RecommendTaskView.ClickTaskListener{
                    override fun click(info: FunctionInfo) {
                        // The setPayPwd task starts password creation instead of following a link.
                        // The click event below is sent in both branches, even when a task has no
                        // link.
                        if (info.taskType == "setPayPwd"){
                            startCreatePassword(context)
                        }else {
                            info.link?.let { linkUrl ->
                                DRouter.build(linkUrl).start(context, RouterKtx.WalletRouterCallBack())
                            }
                        }
                        FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_task_module_ck", logData)
                    }
                })
                listContainer.addView(taskView)
                // With three tasks, index 2 is the last, so only the third row's divider is
                // hidden.
                if (index == funcComponentList!!.size - 1) {//隐藏最后一个线
                    taskView.findViewById<View>(R.id.line_view).visibility = GONE
                }
            }

        }

    }

    fun startCreatePassword(context: Context) {
        // When the load yields null, the let below is skipped and no password flow starts.
        val openCertificationListener = FntServiceLoaderUtil.getInstance().load(OpenCertificationListener::class.java)
        val renderMap = mutableMapOf("pub_uid" to WalletCommonParamsUtil.getUID(context))
        openCertificationListener?.let {
            // Both result callbacks are empty, so neither a new password nor a failure changes
            // this view.
            PaySecure.createPayPassword("BR_Wallet__Installment_Home", renderMap, it, object : SetPwdResultListener {
                override fun onSuccess(token: String) {
                }

                override fun onFailure(status: String, desc: String) {
                }

            })
        }
    }
}
