package com.didi.soda.customer.component.privacy.setting

import android.view.ViewGroup

import com.didi.soda.customer.R

/**
 * The opt-in for discounts and marketing news.
 */
class DiscountNewsComponent(container: ViewGroup) :
        PrivacySwitchComponent(container, R.string.customer_discount_news_title, "discount_news")
