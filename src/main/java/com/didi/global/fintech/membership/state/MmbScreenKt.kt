/*
 * Resolves each login-flow screen to the Fragment class that renders it. The top-level function
 * holds the whole mapping. The extension only delegates to it, so both forms always agree. The
 * file-level JVM name makes Java callers reach them as MmbScreenKt.fragmentClass(screen) and
 * MmbScreenKt.screenFragmentClass(screen).
 */
@file:JvmName("MmbScreenKt")

package com.didi.global.fintech.membership.state

import androidx.fragment.app.Fragment
import com.didi.global.fintech.membership.view.AgreementFragment
import com.didi.global.fintech.membership.view.CaptchaFragment
import com.didi.global.fintech.membership.view.CodeFragment
import com.didi.global.fintech.membership.view.FaceRemindFragment
import com.didi.global.fintech.membership.view.LandingPageFragment
import com.didi.global.fintech.membership.view.PasswordFragment
import com.didi.global.fintech.membership.view.PhoneFragment
import com.didi.global.fintech.membership.view.PhoneIntegrateFragment
import com.didi.global.fintech.membership.view.PrePhoneFragment
import com.didi.global.fintech.membership.view.RetrieveFragment
import com.didi.global.fintech.membership.view.StartFragment
import com.didi.global.fintech.membership.view.TerminalFragment
import com.didi.global.fintech.membership.view.biometric.BiometricLoginFragment
import com.didi.global.fintech.membership.view.biometric.BiometricOTPFragment
import com.didi.global.fintech.membership.view.biometric.BiometricRegisterFragment

/**
 * The when has no else branch, so it must cover every MmbScreen constant, and adding a constant
 * fails compilation until it is mapped here.
 */
fun fragmentClass(value: MmbScreen): Class<out Fragment> = when (value) {
    MmbScreen.START -> StartFragment::class.java
    MmbScreen.PRE_PHONE -> PrePhoneFragment::class.java
    MmbScreen.PHONE_INTEGRATE -> PhoneIntegrateFragment::class.java
    MmbScreen.PHONE_INPUT -> PhoneFragment::class.java
    MmbScreen.CODE -> CodeFragment::class.java
    MmbScreen.CAPTCHA -> CaptchaFragment::class.java
    // Two screens share one fragment class, so the returned Class alone cannot tell LANDING_PAGE
    // from RETRIEVE_REMIND.
    MmbScreen.LANDING_PAGE, MmbScreen.RETRIEVE_REMIND -> LandingPageFragment::class.java
    MmbScreen.RETRIEVE -> RetrieveFragment::class.java
    MmbScreen.PASSWORD -> PasswordFragment::class.java
    MmbScreen.FACE -> FaceRemindFragment::class.java
    MmbScreen.TERMINAL -> TerminalFragment::class.java
    MmbScreen.AGREEMENT_PAGE -> AgreementFragment::class.java
    MmbScreen.BIO_REGISTER -> BiometricRegisterFragment::class.java
    MmbScreen.BIO_LOGIN -> BiometricLoginFragment::class.java
    MmbScreen.BIO_OTP -> BiometricOTPFragment::class.java
}

/**
 * The extension compiles to a static method that takes MmbScreen as its first parameter. Without a
 * distinct JVM name it would clash with the top-level fragmentClass signature.
 */
@JvmName("screenFragmentClass")
fun MmbScreen.fragmentClass(): Class<out Fragment> = fragmentClass(this)
