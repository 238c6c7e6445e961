/*
 * Lets the user pick a card type before adding or updating a card, then opens the add-card screen
 * and passes its successful result back to the caller. launch starts this screen with a
 * SignCardParam. onCreate reads that parameter, sets up the back button, a title chosen by
 * isUpdateCard and the type list, and logs a page view. A tap writes the chosen type into the
 * shared SignCardParam, logs the choice and opens GlobalCreditCardAddOptV2Activity through
 * resultLauncher.
 */
package com.didi.payment.creditcard.global.v2.cardtype

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.card.base.CardBaseActivity
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity
import com.didi.payment.creditcard.global.v2.cardtype.utils.CardTypeUT

@Router(scheme = ".*", host = "one", path = "/gc_card_type_sel_page")
class GlobalCardTypeSelActivity : CardBaseActivity<GlobalCardTypeSelVM>(false) {

    companion object {
        const val PARAM_SIGN_DATA = "PARAM_SIGN"
        const val PARAM_CARD_TYPE = "PARAM_OUT_CARD_TYPE"
        @JvmStatic
        fun launch(activity: Activity?, requestCode: Int, param: SignCardParam) {
            // Does nothing when the activity is null, finishing or destroyed, so no intent is
            // started from a screen that is going away.
            activity?.let { theAct ->
                if (!theAct.isFinishing && !theAct.isDestroyed) {
                    val intent = Intent(theAct, GlobalCardTypeSelActivity::class.java)
                    intent.putExtra(PARAM_SIGN_DATA, param)
                    theAct.startActivityForResult(intent, requestCode)
                }
            }

        }
    }

    private var signParam: SignCardParam? = null

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. Only RESULT_OK is forwarded to this screen's
     * caller, which then closes. Any other result leaves the user here to pick again.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(it.resultCode, it.data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_card_type_sel)
        val rootView = findViewById<ViewGroup>(R.id.card_type_root_view)
        initParamData(savedInstanceState)
        initView()

        // init view
        initView()

        CardTypeUT.trackPageSW(signParam)
    }

    // 初始化参数
    fun initParamData(savedInstanceState: Bundle?) {
        // API 33 and above use the typed getSerializableExtra, and older versions use the untyped
        // call with a nullable cast, so a missing extra leaves signParam null.
        signParam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.intent.getSerializableExtra(PARAM_SIGN_DATA, SignCardParam::class.java) else
            this.intent.getSerializableExtra(PARAM_SIGN_DATA) as SignCardParam?
    }
    private fun initView() {
        backButton = findViewById(R.id.card_type_ic_back)
        backButton?.setOnClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        titleView = findViewById(R.id.card_type_title)
        // A null signParam gets the same title as a new card binding.
        if (signParam != null && signParam!!.isUpdateCard) {
            titleView?.text = getString(R.string.Fintech_Payment_Promotion_FqBk_DPjU)
        } else {
            titleView?.text = getString(R.string.Fintech_Payment_Promotion_AbNA_xcmd)
        }
        recyclerView = findViewById(R.id.card_type_recyclerview)
        recyclerView?.adapter = adapter
    }

    private fun onCardTypeSelected(itemData: CardTypeAdapter.ItemData) {
        // bankCardType must be set before tracking because trackPageCK reads it for card_type. The
        // same changed object is then passed to the next screen.
        signParam?.bankCardType = itemData.type
        CardTypeUT.trackPageCK(signParam)

        val intent = GlobalCreditCardAddOptV2Activity.getIntent(this, signParam)
        resultLauncher.launch(intent)
    }

    /**
     * Built during construction, so it is ready when initView assigns it in onCreate.
     */
    private val adapter =
        CardTypeAdapter(
            object : CardTypeAdapter._VH.OnItemClickListener {
                override fun onItemClick(item: CardTypeAdapter.ItemData) {
                    onCardTypeSelected(item)
                }
            })
}
