/*
 * Builds the membership login landing screen: an image carousel fed by the launch view model, a
 * country-code selector, a phone-entry trigger and an optional help link. initContentView finds
 * the views and attaches either a picture adapter or a fallback gradient and drawable. It then
 * ties the tab indicator to the pager and starts auto-scrolling. One main-looper Handler and one
 * self-reposting Runnable are shared by startAutoScroll, onPause and onResume, which cancel
 * pending posts before posting again.
 */
package com.didi.global.fintech.membership.view

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.getCountryIconUrl
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.view.adapter.ImageSliderAdapter
import com.didi.global.fintech.membership.view.viewholder.CountryListActivity
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.invisible
import com.didi.payment.wallet_ui.visible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Login home page shown before the phone number page
 */
class PrePhoneFragment : MBaseFragment<LoginVM>() {
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var handler: Handler
    private var centerImage: ImageView? = null
    private lateinit var scrollRunnable: Runnable
    /**
     * Counter the auto-scroll advances on each tick; it is not read back from the pager, so a
     * manual swipe does not change where the next tick lands.
     */
    private var currentPage = 0

    private var countryCodeLayout: LinearLayout? = null
    private var switchCountryIcon: ImageView? = null
    private var countryCodeText: TextView? = null
    private var phoneText: TextView? = null
    private var helpText: TextView? = null
    private var backgroundLayout: FrameLayout? = null

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_pre_phone
    }

    override fun initViewModels() {
        // Scoped to the hosting activity, so every fragment in that activity asking for LoginVM
        // gets the same instance.
        vm = ViewModelProvider(requireActivity())[LoginVM::class.java]
    }

    override fun initContentView(view: View) {
        countryCodeLayout = findView(R.id.country_code_ll)
        switchCountryIcon = findView(R.id.iv_switch_country)
        countryCodeText = findView(R.id.tv_switch_country_code_pre)
        phoneText = findView(R.id.et_phone_pre)
        helpText = findView(R.id.tv_pre_phone_help)
        backgroundLayout = view.findViewById(R.id.imgBgFL)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        centerImage = view.findViewById(R.id.centerImage)
        MmbOmegaUtil.fin_vip_login_home_sw()

        val imageUrlList = VMProvider.launchVM.carouselPics
        // A null list and an empty list both take the fallback branch.
        if (!imageUrlList.isNullOrEmpty()) {
            val adapter = ImageSliderAdapter(imageUrlList)
            viewPager.adapter = adapter
        } else {
            //Default background gradient when there are no carousel pictures
            val orientation = GradientDrawable.Orientation.TL_BR
            val colors = IntArray(2)
            // The gradient colour pair depends on originId: "1" gets one pair and every other
            // value, including null, gets the other; the center drawable below follows the same
            // split.
            when(Membership.mmbConfig.originId) {
                "1"  -> {
                    colors[0] = -28864
                    colors[1] = -36800
                }
                else -> {
                    colors[0] = -3740
                    colors[1] = -15550
                }
            }
            val gradientDrawable = GradientDrawable(orientation, colors)
            backgroundLayout?.background = gradientDrawable
            // An empty adapter is still set because TabLayoutMediator.attach() below requires the
            // pager to already have an adapter.
            val images = listOf<String>()
            val adapter = ImageSliderAdapter(images)
            viewPager.adapter = adapter
            centerImage?.setImageResource(when(Membership.mmbConfig.originId) {
                "1"  -> R.drawable.mmb_pre_phone_global
                else -> R.drawable.mmb_pre_phone_99
            })
        }

        // Initialize TabLayout and ViewPager2 associations
        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            initTabView(tab, position)
        }
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, tabConfigurationStrategy)
        // attach() creates one tab per adapter item and passes each to initTabView; for example,
        // three pictures give three tabs, and the fallback empty list gives none.
        tabLayoutMediator.attach()

        val tabCount = tabLayout.tabCount
        // Give each tab view a minimum width
        for (i in 0 until tabCount) {
            // Child 0 of the TabLayout is the strip holding the tab views, so index 0 is read
            // every pass and i picks the tab inside it; the minimum width is 50 pixels.
            val tabView = tabLayout.getChildAt(0) as ViewGroup
            tabView.getChildAt(i).minimumWidth = 50
        }
        startAutoScroll(viewPager)

        countryCodeLayout?.click {
            onCountryClick(it)
        }

        phoneText?.click {
            onPhoneClick(it)
        }

        helpText?.apply {
            val url = VMProvider.launchVM.retrieveUrl
            // The help link is visible only when a retrieve URL exists.
            ifElse(!url.isNullOrEmpty(), this::visible, this::invisible)
            click {
                onHelpClick(url, it)
            }
        }

    }

    private fun initTabView(tab: TabLayout.Tab, position: Int) {
        // Inflated with a null parent, so layout params on the root of mmb_tab_custom_view are not
        // applied at inflation time.
        val customView = LayoutInflater.from(context).inflate(R.layout.mmb_tab_custom_view, null)
        tab.customView = customView
    }

    override fun onPause() {
        super.onPause()
        // Both lateinit fields are checked because reading one that is not yet set throws;
        // removing pending posts stops the carousel while the page is paused.
        if (this::handler.isInitialized && this::scrollRunnable.isInitialized)
            handler.removeCallbacks(scrollRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a country icon or code changed while another screen was on
        // top is shown on return.
        context?.let {
            switchCountryIcon?.load(it.getCountryIconUrl())
            countryCodeText?.content(MembershipStore.getCountryCode(it))
        }
        if (!this::handler.isInitialized) {
            startAutoScroll(viewPager)
        }
        if (this::handler.isInitialized && this::scrollRunnable.isInitialized) {
            // Removing before posting keeps a single chain; without it each resume would add
            // another self-reposting runnable and the pages would advance faster.
            handler.removeCallbacks(scrollRunnable)
            handler.post(scrollRunnable)
        }
    }

    private fun onCountryClick(view: View) {
        MmbOmegaUtil.fin_vip_login_home_ck("flag")
        startActivity(Intent(context, CountryListActivity::class.java))
    }

    private fun onPhoneClick(view: View) {
        MmbOmegaUtil.fin_vip_login_home_ck("phone")
        // The fragment's own arguments are forwarded unchanged to the phone page.
        goToNextPage(PhoneFragment::class.java, arguments)
    }

    private fun onHelpClick(url: String?, view: View) {
        MmbOmegaUtil.fin_vip_login_home_ck("unable")
        context.startWebContainer(url)
    }

    private fun startAutoScroll(viewPager: ViewPager2) {
        // The handler and runnable are created only once; the runnable keeps the pager passed on
        // the first call, and later calls just restart it.
        if (!this::handler.isInitialized) handler = Handler(Looper.getMainLooper())
        if (!this::scrollRunnable.isInitialized) {
            scrollRunnable = object : Runnable {
                override fun run() {
                    val adapter = viewPager.adapter
                    // Auto-rolling is not performed when there is only one side of the viewPager2
                    if (adapter != null) {
                        val itemCount = adapter.itemCount
                        // With zero or one item, or a null adapter, the runnable returns without
                        // reposting, so scrolling stops until onResume posts it again.
                        if (itemCount <= 1)
                            return
                        // Wraps to the first page; with three items the sequence is 0, 1, 2, 0, 1,
                        // 2 and so on.
                        currentPage = (currentPage + 1) % itemCount
                        viewPager.setCurrentItem(currentPage, true)
                        // Reschedules itself every 3.5 seconds, which keeps the loop running.
                        handler.postDelayed(this, 3500L)
                    }
                }
            }
        }
        handler.removeCallbacks(scrollRunnable)
        // The first run happens immediately, so the pager moves one page as soon as scrolling
        // starts rather than after a 3.5-second delay.
        handler.post(scrollRunnable)
    }

}
