/*
 * The login kit's Flutter side: on the engine it is attached to it answers the channel
 * "unifylogin", each method by its request class, and it keeps the messenger of the sign-in that
 * the Flutter pages run.
 */
package com.didi.unifylogin.flutter

import android.content.Context

import com.didi.go_design.utils.GOActivityManager
import com.didi.unifylogin.base.model.FragmentMessenger
import com.didi.unifylogin.flutter.request.BaseFlutterRequest
import com.didi.unifylogin.flutter.request.FBindEmailByEmailCode
import com.didi.unifylogin.flutter.request.FCreateLoginSessionId
import com.didi.unifylogin.flutter.request.FDataExportAgreementSwitch
import com.didi.unifylogin.flutter.request.FFintechSyncLogin
import com.didi.unifylogin.flutter.request.FGetPassKeyRegisterSession
import com.didi.unifylogin.flutter.request.FGetPopularCountryList
import com.didi.unifylogin.flutter.request.FOpenOtherApp
import com.didi.unifylogin.flutter.request.FPassKey
import com.didi.unifylogin.flutter.request.FPassKeyComplete
import com.didi.unifylogin.flutter.request.FPasskeySwitch
import com.didi.unifylogin.flutter.request.FSecondPhoneDissociate
import com.didi.unifylogin.flutter.request.FSecondPhoneLoginAction
import com.didi.unifylogin.flutter.request.FSignUpByEmail
import com.didi.unifylogin.flutter.request.FSliderCaptcha
import com.didi.unifylogin.flutter.request.FStartRegisterPasskey
import com.didi.unifylogin.flutter.request.FStartSignInByPasskey
import com.didi.unifylogin.flutter.request.FSyncOMGLogToIBTAccount
import com.didi.unifylogin.flutter.request.FTouchUserRegister
import com.didi.unifylogin.flutter.request.FVerifyCodeByEmail
import com.didi.unifylogin.flutter.request.SliderCaptchaHandler

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A Kotlin object, so one handler, one messenger and one context serve every engine this plugin is
 * attached to. Attaching another engine replaces the kept context.
 */
object LoginLogicManager : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * The Dart side must open a MethodChannel with this exact name, or none of its calls reach
     * onMethodCall.
     */
    const val CHANNEL = "unifylogin"

    /**
     * Each BaseFlutterRequest reads this field when it is built. A later setMessenger therefore
     * reaches only requests made after it; requests already built keep the messenger they read.
     */
    private var messenger = FragmentMessenger()
    /**
     * The application context of the last engine attached. It stays set after detaching and is
     * used only when no top activity is found.
     */
    private var context: Context? = null

    @JvmStatic
    fun getMessenger(): FragmentMessenger = messenger

    /** A new sign-in starts with a messenger of its own. */
    @JvmStatic
    fun setMessenger(fragmentMessenger: FragmentMessenger) {
        messenger = fragmentMessenger
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The application context outlives any activity, so keeping it in this object holds no
        // page alive.
        context = binding.applicationContext
        // Registers this object for the channel on this engine's binary messenger. Each attached
        // engine gets its own registration.
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A new MethodChannel over the same messenger and name clears the handler set in
        // onAttachedToEngine, because the messenger keeps one handler per channel name.
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(null)
    }

    /**
     * Every call builds a fresh handler object, so no handler state carries over from one call to
     * the next.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The app's page Dart runs in, when one shows: the slider captcha and the passkey prompts open over it.
        val ctx = GOActivityManager.getTopActivity() ?: context
        // With no top activity and no attached engine context, nothing can run. The call is
        // answered as not implemented, which Dart sees as a MissingPluginException.
        if (ctx == null) {
            result.notImplemented()
            return
        }
        // Maps each method name to one handler class. Several names share FPassKey or
        // FSecondPhoneDissociate, and each of those gets the whole call, including its method
        // name. An unlisted name yields null.
        val request: BaseFlutterRequest? = when (call.method) {
            "bindEmailByEmailCode" -> FBindEmailByEmailCode(ctx, call, result)
            "createLoginSessionId" -> FCreateLoginSessionId(ctx, call, result)
            "dataExportAgreementSwitch" -> FDataExportAgreementSwitch(ctx, call, result)
            "fintechSyncLogin" -> FFintechSyncLogin(ctx, call, result)
            "getPasskeyRegisterSession" -> FGetPassKeyRegisterSession(ctx, call, result)
            "getPopularCountryList" -> FGetPopularCountryList(ctx, call, result)
            "openOtherApp" -> FOpenOtherApp(ctx, call, result)
            "getSignInByPasskeySession", "getPasskeys", "deletePasskey", "completeRegisterPasskey" -> FPassKey(ctx, call, result)
            "completeSignInByPasskey" -> FPassKeyComplete(ctx, call, result)
            "passkeySwitch" -> FPasskeySwitch(ctx, call, result)
            "secondPhoneDissociate", "secondPhoneCheckDissociate", "secondPhoneGetAuthMethods", "secondPhoneSubmitVerifyInfo",
            "userPostLoginAction", "storeUserName", "whatsAppNotify" -> FSecondPhoneDissociate(ctx, call, result)
            "secondPhoneLoginAction" -> FSecondPhoneLoginAction(ctx, call, result)
            "signUpByEmail" -> FSignUpByEmail(ctx, call, result)
            "sliderCaptcha" -> FSliderCaptcha(ctx, call, result)
            "startRegisterPasskey" -> FStartRegisterPasskey(ctx, call, result)
            "startSignInByPasskey" -> FStartSignInByPasskey(ctx, call, result)
            "syncOMGLogToIBTAccount" -> FSyncOMGLogToIBTAccount(ctx, call, result)
            "touchUserRegister" -> FTouchUserRegister(ctx, call, result)
            "verifyCodeByEmail" -> FVerifyCodeByEmail(ctx, call, result)
            "newSliderCaptcha" -> SliderCaptchaHandler(ctx, call, result)
            else -> null
        }
        // An unknown method name is answered the same way as a missing context.
        if (request == null) {
            result.notImplemented()
        } else {
            // The handler got the call and the result in its constructor, so answering the Dart
            // side is left to request() from here on.
            request.request()
        }
    }
}
