package com.didi.soda.customer.component.privacy.setting

import android.view.ViewGroup

import com.didi.soda.customer.R

/**
 * The switch for personalised recommendations.
 */
class PersonalizedSettingsComponent(container: ViewGroup) :
        PrivacySwitchComponent(container, R.string.customer_personalized_title, "personalized_recommendation")
