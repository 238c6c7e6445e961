/*
 * Wraps the Android Credential Manager to register passkeys, sign in with them and check whether
 * the device can use them. The public entry points (createPassKey, signInWithPasskey,
 * checkPasskeyAvailableAsync) pick a coroutine scope, run a suspend helper in it, and report back
 * through a listener. Registration turns any failure into a numeric code: 1 for a cancel, 2 for an
 * existing credential, -1 for anything else. isPasskeyAvailable checks three Apollo switches
 * before it runs the device probe. challengeString is the only state kept between calls;
 * buildCreatePasskeyJson writes it on every registration.
 */
package com.didi.unifylogin.utils.passkey

import android.content.Context
import android.os.Build
import android.util.Base64
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.CreateCredentialProviderConfigurationException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.didi.unifylogin.base.net.pojo.response.CreatePasskeyRequest
import com.didi.unifylogin.listener.LoginListeners
import com.didichuxing.apollo.sdk.Apollo
import com.google.gson.Gson
import java.security.SecureRandom
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CredentialManagerUtils(private val context: Context) {
    private val tag = CredentialManagerUtils::class.java.name
    /**
     * One manager per instance; every get and create call passes the same context given to the
     * constructor.
     */
    private val credentialManager: CredentialManager = CredentialManager.create(context)

    /**
     * Holds the challenge from the most recent registration JSON, whether the caller supplied it
     * or it was generated. It stays empty until the first buildCreatePasskeyJson call.
     */
    var challengeString: String = ""

    /**
     * 检查系统是否支持 Passkey 功能
     *
     * @return 系统是否支持 Passkey
     */
    suspend fun checkPasskeySystemSupport(): Boolean {
        // 首先检查设备版本是否满足基本要求
        if (!isDeviceSupported()) {
            // Below Android P the device counts as unsupported without asking the Credential
            // Manager.
            return false
        }

        try {
            // Makes a real get request for an invalid credential id under a fixed rpId. Only
            // unsupported or provider-configuration exceptions mean no support.
            val testJson = createPasskeyTestJson("passkey.example", generateChallenge())
            val mockRequest = GetCredentialRequest(
                listOf(GetPublicKeyCredentialOption(testJson))
            )
            // The result is ignored: returning normally or failing in any other way both count as
            // supported.
            credentialManager.getCredential(context, mockRequest)
        } catch (e: GetCredentialUnsupportedException) {
            e.printStackTrace()
            return false
        } catch (e: CreateCredentialUnsupportedException) {
            e.printStackTrace()
            return false
        } catch (e: CreateCredentialProviderConfigurationException) {
            e.printStackTrace()
            return false
        } catch (e: GetCredentialProviderConfigurationException) {
            e.printStackTrace()
            return false
        } catch (e: Exception) {
            // Every other failure, including a cancel or no matching credential, still falls
            // through to true.
            e.printStackTrace()
        }
        return true
    }

    /**
     * 创建 Passkey 凭据，返回注册响应 json
     */
    suspend fun createPasskeyAccount(
        username: String,
        displayName: String,
        issuer: String,
        challengeString: String?,
        excludeCredentials: List<String>?,
        appName: String?
    ): String? {
        // A null challenge becomes empty, and buildCreatePasskeyJson then generates a fresh random
        // one.
        val executableChallengeString = challengeString ?: ""
        val requestJson =
            buildCreatePasskeyJson(
                username,
                displayName,
                executableChallengeString,
                issuer,
                excludeCredentials,
                appName
            )
        val createRequest = CreatePublicKeyCredentialRequest(requestJson)
        // The cast assumes a public-key response; a ClassCastException or any Credential Manager
        // exception goes to the caller.
        val response =
            credentialManager.createCredential(context, createRequest) as CreatePublicKeyCredentialResponse
        return response.registrationResponseJson
    }

    /**
     * 生成 challenge 字符串
     *
     * @return String 生成的 challenge 字符串
     */
    private fun generateChallenge(): String {
        // 32 random bytes encoded as URL-safe Base64 without padding or line breaks always give a
        // 43-character string (256 bits / 6 bits per char, rounded up).
        val random = SecureRandom()
        val bytes = ByteArray(32) // 256位
        random.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    /**
     * 创建 Passkey
     * @param domain 域名
     */
    fun createPassKey(
        userId: String,
        userName: String,
        domain: String,
        challenge: String?,
        appName: String?,
        credentialIds: List<String>?,
        listener: PassKeyLoginListener
    ) {
        // lifecycleScope ties the work to the owner's lifecycle. If it is cancelled mid-call, the
        // CancellationException reaches the catch below and is reported as code 1.
        val scope: CoroutineScope = if (context is LifecycleOwner) {
            context.lifecycleScope
        } else {
            GlobalScope
        }
        scope.launch {
            try {
                // Arguments map by position: userId becomes username, userName becomes
                // displayName, domain becomes the rp id (issuer), and credentialIds become the
                // excluded credentials.
                val createPasskeyAccount: String? = createPasskeyAccount(
                    userId,
                    userName,
                    domain,
                    challenge,
                    credentialIds, appName
                )
                if (createPasskeyAccount != null) {
                    listener.onSuccess(createPasskeyAccount)
                } else {
                    // Reached only if the registration JSON comes back null.
                    listener.onFailed(-1, "Create passkey failed")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val errorMessage = e.message
                // A cancel is detected by exception type or by message text, matched without
                // regard to case. Either way the listener gets code 1.
                if (e is CreateCredentialCancellationException ||
                    e is CancellationException ||
                    errorMessage?.contains("Cancelled", ignoreCase = true) == true ||
                    errorMessage?.contains(
                        "User canceled the request",
                        ignoreCase = true
                    ) == true
                ) {
                    listener.onFailed(
                        1,
                        e.message ?: "Operation cancelled"
                    )
                } else if (
                    (e is CreatePublicKeyCredentialDomException &&
                            (errorMessage?.contains("exists") == true)) ||
                    e is CreateCredentialNoCreateOptionException
                ) {
                    listener.onFailed(
                        2,
                        e.message ?: "Passkey already exists"
                    )
                } else {
                    // Everything else is code -1, with the exception message when there is one.
                    listener.onFailed(-1, e.message ?: "Unknown error")
                }
            }
        }
    }

    /**
     * 创建用于检测系统 Passkey 支持情况的测试请求json
     */
    fun createPasskeyTestJson(domain: String, challenge: String): String {
        // Values are put into the JSON text without escaping, so challenge and domain must not
        // contain quotes or backslashes. The timeout is 60000 ms, one minute.
        return """
    {
        "challenge": "$challenge",
        "rpId": "$domain",
        "allowCredentials": [{
            "type": "public-key",
            "id": "invalid-credential-id",
            "transports": ["internal", "hybrid"]
        }],
        "userVerification": "required",
        "timeout": 60000
    }
    """.trimIndent()
    }

    /**
     * 创建登录请求json
     */
    fun createSignInRequestJson(domain: String, challenge: String): String {
        // Builds the request by plain string templates, with no escaping; the timeout of 1800000
        // ms is 30 minutes. 空数组 allowCredentials 表示允许任何已注册的 Passkey.
        return """
        {
            "challenge": "$challenge",
            "rpId": "$domain",
            "timeout": 1800000,
            "userVerification": "preferred",
            "allowCredentials": []
        }
        """.trimIndent()
    }

    /**
     * 创建通行密钥json
     */
    private fun buildCreatePasskeyJson(
        username: String,
        name: String,
        challenge: String = "",
        issuer: String,
        excludeCredentials: List<String>?,
        appName: String?
    ): String {
        // A caller-supplied challenge is used unchanged; an empty one is replaced by a fresh
        // 43-character random value.
        var createChallengeString: String = challenge
        if (createChallengeString.isEmpty()) {
            createChallengeString = generateChallenge()
        }
        // The challenge in use is stored here so that later code can read what was sent.
        challengeString = createChallengeString
        // A username containing "@" is encoded as URL-safe Base64 of its UTF-8 bytes before it
        // becomes the user id; for example "a@b" becomes "YUBi". Other usernames are used as they
        // are.
        val newUsername = if (username.contains("@")) {
            Base64.encodeToString(
                username.toByteArray(),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
        } else {
            username
        }
        // A null exclusion list becomes an empty one, so nothing is excluded.
        val excludeCredentialBeans =
            excludeCredentials?.map { CreatePasskeyRequest.CredentialBean(it) } ?: emptyList()
        // A null or empty appName falls back to the installed app label, which is "" if the lookup
        // fails.
        val rpName =
            if (appName.isNullOrEmpty()) getAppName(context) else appName
        val rp = CreatePasskeyRequest.Rp(
            name = rpName, id = issuer
        )
        // The displayName argument fills both name and displayName; the possibly encoded username
        // is used only as the id.
        val user = CreatePasskeyRequest.User(id = newUsername, name = name, displayName = name)
        // Algorithms are listed in the order of preference the authenticator should try.
        val pubKeyCredParams = listOf(
            // ES256 (P-256 椭圆曲线)
            CreatePasskeyRequest.PubKeyCredParams(alg = -7, type = "public-key"),
            CreatePasskeyRequest.PubKeyCredParams(alg = -257, type = "public-key")
        )
        // Asks for an on-device (platform) authenticator and a discoverable credential; user
        // verification is preferred, not required.
        val authenticatorSelection = CreatePasskeyRequest.AuthenticatorSelection(
            authenticatorAttachment = "platform",
            requireResidentKey = true,
            residentKey = "required",
            userVerification = "preferred"
        )

        // 创建 CreatePasskeyRequest 主对象
        val request = CreatePasskeyRequest(
            challenge = createChallengeString,
            rp = rp,
            user = user,
            pubKeyCredParams = pubKeyCredParams,
            timeout = 1800000L,
            excludeCredentials = excludeCredentialBeans,
            authenticatorSelection = authenticatorSelection
        )
        // 使用 Gson 将对象实例序列化为 JSON 字符串
        return Gson().toJson(request)
    }

    /**
     * 确认设备是否支持passkey
     *
     * @return boolean
     */
    private fun isDeviceSupported(): Boolean {
        // P is API level 28.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            false
        } else {
            true
        }
    }

    /**
     * 异步检查设备是否支持Passkey
     * @param ottListener 结果回调监听器
     */
    fun checkPasskeyAvailableAsync(ottListener: LoginListeners.OttListener<Boolean>) {
        val scope: CoroutineScope = if (context is LifecycleOwner) {
            context.lifecycleScope
        } else {
            GlobalScope
        }
        // Only onSuccess is ever called here, because checkPasskeySystemSupport catches its own
        // exceptions.
        scope.launch {
            val supported = checkPasskeySystemSupport()
            ottListener.onSuccess(supported)
        }
    }

    /**
     * Returns the label from PackageManager, or an empty string if any step throws.
     */
    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 检查 login_passkey_access 实验开关是否开启
     *
     * @return 开关状态
     */
    private fun isPasskeySwitchEnabled(): Boolean {
        // The switch is on only when param_1 is exactly "2"; a missing param defaults to "0" and
        // counts as off.
        val toggle = Apollo.getToggle("login_passkey_access")
        val section = toggle.experiment
        val param = section.getParam("param_1", "0")
        val result = param == "2"
        return result
    }

    /**
     * 检查 login_passkey_access_v2 实验开关是否开启
     *
     * @return 开关状态
     */
    private fun isPasskeySwitchV2Enabled(): Boolean {
        // Same rule as the first experiment, read from a second toggle.
        val toggle = Apollo.getToggle("login_passkey_access_v2")
        val section = toggle.experiment
        val param = section.getParam("param_1", "0")
        val result = param == "2"
        return result
    }

    /**
     * 检查是否可用 passkey
     *
     * @return 异步返回是否可用 passkey
     */
    fun isPasskeyAvailable(ottListener: LoginListeners.OttListener<Boolean>) {
        val isApolloEnabled =
            Apollo.getToggle("ibt_passport_passkey_login_switch").allow()
        val isExperimentEnabled =
            isPasskeySwitchEnabled()
        val isExperimentV2Enabled =
            isPasskeySwitchV2Enabled()
        // If any one of the three switches is on, the device probe runs asynchronously. If none is
        // on, false is delivered at once on the caller's thread.
        if (!isApolloEnabled && !isExperimentEnabled && !isExperimentV2Enabled) {
            ottListener.onSuccess(false)
        } else {
            checkPasskeyAvailableAsync(ottListener)
        }
    }

    /**
     * 使用Passkey进行登录验证
     *
     * @param cachedSignInRequestJson 序列化后的登录凭证请求
     */
    private suspend fun performSignIn(cachedSignInRequestJson: String): String? {
        // The caller's request JSON is passed through without parsing or checks.
        val signInRequest = GetCredentialRequest(
            listOf(
                GetPublicKeyCredentialOption(cachedSignInRequestJson)
            )
        )
        val result = credentialManager.getCredential(context, signInRequest)
        // A public-key credential gives its authentication response JSON; any other credential
        // type gives its toString text.
        return if (result != null) {
            val credential = result.credential
            if (credential is PublicKeyCredential) {
                credential.authenticationResponseJson
            } else {
                credential.toString()
            }
        } else {
            result.toString()
        }
    }

    /**
     * Uses the same scope choice as createPassKey. Any non-null result goes to onSuccess, and null
     * goes to onFailed with -1.
     */
    fun signInWithPasskey(cachedSignInRequestJson: String, listener: PassKeyLoginListener) {
        val scope: CoroutineScope = if (context is LifecycleOwner) {
            context.lifecycleScope
        } else {
            GlobalScope
        }
        scope.launch {
            try {
                val token = performSignIn(cachedSignInRequestJson)
                if (token != null) {
                    listener.onSuccess(token)
                } else {
                    listener.onFailed(-1, "Sign in with passkey failed")
                }
            } catch (e: Exception) {
                val errorMessage = e.message
                // Same cancel rule as registration, checked against the get-cancellation type;
                // there is no code 2 for sign-in.
                if (e is GetCredentialCancellationException ||
                    e is CancellationException ||
                    errorMessage?.contains("Cancelled", ignoreCase = true) == true ||
                    errorMessage?.contains(
                        "User canceled the request",
                        ignoreCase = true
                    ) == true
                ) {
                    listener.onFailed(
                        1,
                        e.message ?: "Operation cancelled"
                    )
                } else {
                    listener.onFailed(-1, e.message ?: "Unknown error")
                }
            }
        }
    }
}
