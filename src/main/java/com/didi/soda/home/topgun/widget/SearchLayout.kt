/*
 * Shows a search bar whose text area is an AdapterViewFlipper cycling through hot words, with one
 * adapter holding the HomeSearchHotWordsModel items. setViewAdapterFlipper must run first to
 * attach the adapter, the click handlers and the slide animations. setData then stores the page
 * scope, logs exposure, widens the flipper's touch area, decides whether to flip and hands the
 * HomeSearchData to the adapter. Clicks on the flipper, an item or the search button all end in
 * the SearchClickBinder, together with the float state from the supplied closure and the cached
 * hot-word strings.
 */
package com.didi.soda.home.topgun.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterViewFlipper
import android.widget.LinearLayout

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.rfusion.dimension.R
import com.didi.rfusion.widget.RFIconView
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.adapter.HomeSearchViewFlpperAdapter
import com.didi.soda.home.topgun.binder.SearchClickBinder
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.model.HomeSearchHotWordsModel
import searchdata.HomeSearchData

/**
 * A view for search
 */
class SearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * One adapter feeds the flipper and answers lookups by displayedChild, so the displayed
     * position and the data index stay aligned.
     */
    private val hotWordAdapter = HomeSearchViewFlpperAdapter()
    /**
     * Views
     */
    private val iconSearch: RFIconView
    private val flipper: AdapterViewFlipper
    var searchButton: View? = null

    /**
     * Only stored and read through setInFloating and isInFloating; search clicks take the float
     * state from isFloatClosure instead.
     */
    private var inFloating: Boolean = false
    private var isFloatClosure: (() -> Boolean)? = null
    private var binderLogic: SearchClickBinder? = null
    private var scopeContext: ScopeContext? = null
    private var searchScopeContext: ScopeContext? = null
    /**
     * Non-empty hot-word texts, rebuilt on every setData and passed with each click so the binder
     * sees the full list.
     */
    private var hotWords: List<String> = mutableListOf()

    init {
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_home_header_search_layout, this)

        iconSearch = findViewById(com.didi.soda.customer.R.id.iconv_search_hint) as RFIconView
        flipper = findViewById(com.didi.soda.customer.R.id.customer_vf_home_search_hint) as AdapterViewFlipper

        searchButton = (findViewById(com.didi.soda.customer.R.id.customer_tv_search_btn))
        // With the switch off, the button is GONE and has no click listener, so triggerSearch is
        // then reached only by direct calls.
        if (CustomerApolloUtil.isSearchButtonEnabled()) {
            searchButton?.visibility = visibility
            searchButton?.setOnClickListener {

                triggerSearch()
            }
        } else {
            searchButton?.visibility = View.GONE
        }
    }

    private fun getCurrentHotSearchInfo(): HomeSearchHotWordsModel? {
        // If the adapter's list is null, its size counts as 0, so no index passes and no item is
        // returned.
        if (flipper.displayedChild >= 0 && flipper.displayedChild < (hotWordAdapter.getDataList()?.size
                ?: 0)
        ) {
            val data = hotWordAdapter.getItem(flipper.displayedChild)
            // A blank hot word yields null, so the search is reported without a word.
            if (TextUtils.isEmpty(data.getHotWord())) {
                return null
            }
            return data
        }
        return null
    }

    fun triggerSearch() {
        val data = getCurrentHotSearchInfo()
        // A default word is still passed as data but flagged as not a hot word; null data also
        // gives false.
        val isHotWord = data != null && !data.isDefaultWord()
        // Nothing happens until setViewAdapterFlipper has supplied the binder; the float flag is
        // false when no closure is set.
        binderLogic?.onSearchClick(
            searchScopeContext,
            isFloatClosure?.invoke() == true,
            data,
            hotWords,
            isHotWord,
            2
        )
    }

    fun startFlipping() {
        flipper.startFlipping()
    }

    fun stopFlipping() {
        flipper.stopFlipping()
    }

    fun setData(
        item: HomeSearchData,
        mScopeContext: ScopeContext
    ) {
        scopeContext = mScopeContext
        HomeOmegaHelper.getInstance().trackSearchBarShow(item)

        // 扩大 flipper 的点击区域，左侧延伸到搜索图标
        val rect = Rect()
        // Hit rects are in this layout's coordinates, which is what TouchDelegate expects from the
        // delegating parent.
        flipper.getHitRect(rect)
        val rectSearch = Rect()
        iconSearch.getHitRect(rectSearch)
        // Example: icon left at 40 px and a 24 px dimension give a touch area starting at 16 px;
        // the right edge grows by the same 24 px.
        rect.left = rectSearch.left - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24)
        rect.right = rect.right + ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24)
        touchDelegate = TouchDelegate(rect, flipper)

        // Only a non-null empty list stops flipping; a null list takes the else branch, so
        // flipping starts and exposure is tracked.
        if (null != item.hotWordList && item.hotWordList!!.isEmpty()) {
            //当hotWord 为空的时候 停止轮询
            flipper.isAutoStart = false
            flipper.stopFlipping()
        } else {
            flipper.isAutoStart = true
            flipper.startFlipping()
            HomeOmegaHelper.getInstance().trackHotWordsShow(item.hotWordList)
        }
        // Null words and empty strings are dropped, so this list can be shorter than the adapter's
        // items.
        hotWords = (item.hotWordList?.mapNotNull {
            it.getHotWord()
        }?.filter { it.isNotEmpty() } ?: emptyList())
        // scopeContext is assigned above first because the adapter receives it here.
        setFlpperData(item)
    }

    /**
     * Uses whichever scopeContext setData stored last, which is null if setData has not run.
     */
    fun setFlpperData(item: HomeSearchData) {
        hotWordAdapter.setData(item, scopeContext)
    }

    fun isInFloating(): Boolean {
        return inFloating
    }

    fun setInFloating(inFloating: Boolean) {
        this.inFloating = inFloating
    }

    fun setNewBrSetyle() {
        iconSearch.setTextColor(DimenUtil.getColor(com.didi.go_design.R.color.go_color_coolgrey_5))
        hotWordAdapter.setNewBrStyle(true)
    }

    fun setViewAdapterFlipper(
        scopeContext: ScopeContext,
        isFloatClosure: () -> Boolean,
        binderLogic: SearchClickBinder
    ) {
        this.isFloatClosure = isFloatClosure
        this.binderLogic = binderLogic
        this.searchScopeContext = scopeContext
        flipper.adapter = hotWordAdapter
        // Looks the item up by position in the adapter's list and passes this method's
        // scopeContext, not the one from setData.
        flipper.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val data = hotWordAdapter.getDataList()?.get(position)
            data?.also {
                binderLogic.onHotWordClick(scopeContext, isFloatClosure.invoke(), it, getHotWords())
            }
        }
        // The incoming word fades in from transparent while rising 88 pixels to its resting place.
        val pvhTranslationInHome = PropertyValuesHolder.ofFloat(
            "alpha", 0.0f, 1f
        )
        val pvhTranslationInY = PropertyValuesHolder.ofFloat(
            "translationY", 88f, 0f
        )
        val objectAnimatorIn = ObjectAnimator()
        objectAnimatorIn.setValues(pvhTranslationInHome, pvhTranslationInY)
        flipper.inAnimation = objectAnimatorIn

        // The outgoing word fades out while moving 88 pixels up, so both words travel in the same
        // direction.
        val pvhTranslationOutHome = PropertyValuesHolder.ofFloat(
            "alpha", 1f, 0.0f
        )
        val pvhTranslationOutY = PropertyValuesHolder.ofFloat(
            "translationY", 0f, -88f
        )

        val objectAnimatorOut = ObjectAnimator()
        objectAnimatorOut.setValues(pvhTranslationOutHome, pvhTranslationOutY)
        flipper.outAnimation = objectAnimatorOut
        // Item views in the adapter report clicks here too, reaching the binder the same way as
        // the flipper's own item listener.
        hotWordAdapter.setOnItemClickListener(object : HomeSearchViewFlpperAdapter.OnItemClickListener{
            override fun onItemClickListener(model: HomeSearchHotWordsModel?) {
                model?.let {
                    binderLogic.onHotWordClick(
                        scopeContext,
                        isFloatClosure.invoke(),
                        it,
                        getHotWords()
                    )
                }
            }
        })
    }

    private fun getHotWords(): List<String> {
        return hotWords
    }
}
