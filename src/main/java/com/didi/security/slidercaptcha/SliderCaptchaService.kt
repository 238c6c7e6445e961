/*
 * Runs one slider captcha at a time for any number of callers and hides whether NetEase or GeeTest
 * is used. start asks the shared coordinator to join the active SessionGroup or create one. Only
 * the creating call arms a timeout, picks an engine (directly or after a config fetch) and starts
 * it with an adapter listener. The adapter logs analytics, extends the timeout once the captcha
 * shows, and sends every terminal callback through tryComplete, which fires once, destroys the
 * engine, completes every session and forwards the callback to each caller's listener. The
 * coordinator and timeout thread live in the companion object, so all service instances share
 * them.
 */
package com.didi.security.slidercaptcha

import android.content.Context
import com.didi.unifylogin.base.net.pojo.response.BaseResponse
import com.didi.unifylogin.base.net.pojo.response.VerifySliderCaptchaAntiResponse
import com.didi.unifylogin.base.net.pojo.response.VerifySliderCaptchaResponse
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.utils.LoginOmegaUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * 对外的滑块验证码服务，按 session 管理并复用进行中的会话，对调用方屏蔽网易/GT 的差异。
 */
class SliderCaptchaService(private val context: Context) {

    /**
     * 销毁指定 session 对应的滑块与订阅。
     */
    fun destroy(session: SliderCaptchaSession) {
        // Only the creating session gets an implRef in start, so for a session that joined an
        // existing group this destroys nothing.
        session.implRef?.destroy()
        session.implRef = null
        // The group is not marked completed here, so its timeout keeps running and any other
        // sessions in it are completed later by tryComplete.
        session.complete(VerificationResult(success = false, message = "destroyed", sliderType = null))
        // Drops the coordinator's active group if it holds this session, so the next start creates
        // a new group instead of joining this one.
        COORDINATOR.finishBySession(session)
    }

    /**
     * 根据类型创建 SDK 内部实现。
     * 默认 unknown 走网易分支。
     */
    private fun createImpl(type: SliderCaptchaTypeEnum?): InternalSlider = when (type) {
        // GEETEST is the only value that selects GeeTest. Null, UNKNOWN and any other value fall
        // to NetEase, which is how a failed config fetch ends up on NetEase.
        SliderCaptchaTypeEnum.GEETEST -> GTSliderImpl()
        else -> NetEaseSliderImpl()
    }

    /**
     * 滑块内部实现的统一接口，便于按类型切换。
     */
    internal interface InternalSlider {
        fun start(context: Context, params: SliderCaptchaParams, listener: SliderServiceListener)
        /**
         * Both implementations null their core after destroying it, so calling this twice, or
         * before start, does nothing.
         */
        fun destroy()
    }

    private class NetEaseSliderImpl : InternalSlider {
        private var impl: NetEaseSliderCaptcha? = null
        override fun start(context: Context, params: SliderCaptchaParams, listener: SliderServiceListener) {
            val core = NetEaseSliderCaptcha(
                context,
                params.captchaId,
                params.sceneNum,
                params.locale,
                params.sliderScene,
                listener
            )
            impl = core
            // The cell value goes to start rather than to the constructor.
            core.start(params.cell)
        }

        override fun destroy() {
            impl?.destroy()
            impl = null
        }
    }

    /**
     * 极验滑块内部实现，与网易同构。
     */
    private class GTSliderImpl : InternalSlider {
        private var impl: GTSliderCaptcha? = null
        override fun start(context: Context, params: SliderCaptchaParams, listener: SliderServiceListener) {
            // Built the same way as the NetEase core, except that riskVerifyConf is also passed.
            val core = GTSliderCaptcha(
                context,
                params.captchaId,
                params.sceneNum,
                params.locale,
                params.sliderScene,
                params.riskVerifyConf,
                listener
            )
            impl = core
            core.start(params.cell)
        }

        override fun destroy() {
            impl?.destroy()
            impl = null
        }
    }

    /**
     * 等待中的请求（供 coordinator 管理 session 与监听器）。
     */
    internal data class PendingRequest(
        val session: SliderCaptchaSession,
        val listener: SliderServiceListener
    )

    /**
     * 单个会话分组：包含共享 impl、定时器以及待完成请求。
     * - [tryComplete]：完成时广播结果并清理 impl。
     * - [startTimeout]/[extendTimeout]：管理超时任务生命周期。
     */
    internal class SessionGroup {
        /**
         * The state moves only PENDING to SHOWING to COMPLETED. markShowing uses compareAndSet, so
         * a late show cannot move a COMPLETED group back.
         */
        enum class State { PENDING, SHOWING, COMPLETED }

        private val state = AtomicReference(State.PENDING)
        /**
         * Copy-on-write lets start add requests while the timeout thread or an engine callback
         * iterates, and each iteration works on a snapshot.
         */
        private val requests = CopyOnWriteArrayList<PendingRequest>()
        @Volatile
        private var activeImpl: InternalSlider? = null
        /**
         * This flag, not state, is the guard that makes completion happen once.
         */
        private val completed = AtomicBoolean(false)
        @Volatile
        private var timeoutFuture: ScheduledFuture<*>? = null

        fun add(request: PendingRequest) {
            requests += request
        }

        fun attachImpl(impl: InternalSlider) {
            activeImpl = impl
        }

        /**
         * The coordinator reads this to decide between joining and creating, and the config
         * callbacks read it to ignore responses that arrive after a timeout.
         */
        fun isCompleted(): Boolean = completed.get()

        fun markShowing() {
            state.compareAndSet(State.PENDING, State.SHOWING)
        }

        /**
         * 完成回调的统一出口，保证 multi completion 被忽略。
         * @return 首次完成返回 true，其他情况返回 false。
         */
        fun tryComplete(result: VerificationResult): Boolean {
            // Timeout, cancel, error and verify callbacks can race. Only the first caller passes
            // this CAS; later ones return false and notify nobody.
            // The CAS runs under the group's monitor, so a join made under the same monitor either
            // lands before it and is completed below, or sees the group completed and creates anew.
            if (!synchronized(this) { completed.compareAndSet(false, true) }) {
                return false
            }
            state.set(State.COMPLETED)
            // The engine is torn down before the sessions are completed, so nothing still shows
            // the captcha when the waiting callers resume.
            destroyImpl()
            requests.forEach {
                it.session.implRef = null
                it.session.complete(result)
            }
            return true
        }

        /**
         * Listener callbacks run on whatever thread called this, which is the timeout thread for
         * timeouts.
         */
        fun notifyListeners(block: (SliderServiceListener) -> Unit) {
            requests.forEach { block(it.listener) }
        }

        @Synchronized
        fun startTimeout(delayMs: Long, onTimeout: () -> Unit) {
            scheduleTimeout(delayMs, onTimeout)
        }

        /**
         * Behaves exactly like startTimeout: the pending deadline is replaced, not added to.
         */
        @Synchronized
        fun extendTimeout(delayMs: Long, onTimeout: () -> Unit) {
            scheduleTimeout(delayMs, onTimeout)
        }

        @Synchronized
        fun cancelTimeout() {
            // cancel(false) does not interrupt a timeout task that is already running;
            // tryComplete's guard handles that case.
            timeoutFuture?.cancel(false)
            timeoutFuture = null
        }

        fun destroyImpl() {
            // The field is cleared before destroy, so a second call finds null and returns early.
            val snapshot = activeImpl ?: return
            activeImpl = null
            snapshot.destroy()
        }

        fun containsSession(session: SliderCaptchaSession): Boolean {
            // Uses identity comparison, so only the exact session instance returned by start
            // matches.
            return requests.any { it.session === session }
        }

        @Synchronized
        private fun scheduleTimeout(delayMs: Long, onTimeout: () -> Unit) {
            // Cancelling first keeps at most one pending deadline per group. Example: if the
            // captcha shows 5 s after start, the 15 s deadline is replaced by one 60 s later, 65 s
            // in total.
            timeoutFuture?.cancel(false)
            timeoutFuture = TIMEOUT_EXECUTOR.schedule({ onTimeout() }, delayMs, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * 负责复用会话分组的小型协调器：
     * - [joinOrCreate]：在保证单例体验的前提下复用共享会话。
     * - [finish]/[finishBySession]：移除完成后的缓存。
     */
    internal class SliderCaptchaCoordinator {
        private val lock = Any()
        /**
         * The group that new start calls join. It is read and written only under lock.
         */
        private var active: SessionGroup? = null

        /**
         * The Boolean tells start whether it created the group and must run the captcha. Example:
         * A starts and gets a new group with true; B starts before A finishes, joins with false
         * and receives A's result.
         */
        fun joinOrCreate(request: PendingRequest): Pair<SessionGroup, Boolean> = synchronized(lock) {
            val current = active
            if (current != null && synchronized(current) {
                    if (current.isCompleted()) false else { current.add(request); true }
                }) {
                current to false
            } else {
                SessionGroup().also {
                    it.add(request)
                    active = it
                } to true
            }
        }

        fun finish(group: SessionGroup) {
            synchronized(lock) {
                // The identity check keeps a finished older group from clearing a newer active
                // one.
                if (active === group) {
                    active = null
                }
            }
        }

        fun finishBySession(session: SliderCaptchaSession) {
            synchronized(lock) {
                val current = active
                if (current != null && current.containsSession(session)) {
                    active = null
                }
            }
        }
    }

    /**
     * 判断当前 sliderScene 是否为 Normal 场景（sliderScene=1）。
     * Normal 场景使用 SliderConfigFetcher 请求配置，其他场景使用 SliderConfigAntiFetcher。
     */
    private fun isNormalScene(sliderScene: Int): Boolean = sliderScene == 1

    /**
     * 将 SessionGroup 标记为 timeout 并广播结果。
     */
    private fun finishWithTimeout(group: SessionGroup, type: SliderCaptchaTypeEnum = SliderCaptchaTypeEnum.UNKNOWN) {
        // 显式取消未触发的 timeout
        group.cancelTimeout()
        // tryComplete would also destroy the engine. Calling it here tears the engine down even if
        // another path already won completion.
        group.destroyImpl()
        val result = VerificationResult(success = false, message = "timeout", errno = null, response = null, sliderType = type)
        // Timeout reaches callers as onCaptchaFailure with message "timeout", not as
        // onCaptchaError.
        if (group.tryComplete(result)) {
            COORDINATOR.finish(group)
            group.notifyListeners { listener ->
                listener.onCaptchaFailure(type, "timeout")
            }
        }
    }

    /**
     * 为监听器添加 completed guard，保证多次完成调用不会重复触发。
     */
    private fun makeAdapter(
        group: SessionGroup,
        sliderScene: Int
    ): SliderServiceListener = object : SliderServiceListener() {
        override fun onCaptchaShow(sliderCaptchaType: SliderCaptchaTypeEnum) {
            LoginOmegaUtil(NORMAL_VIEW_EVENT).apply {
                add(EVENT_KEY_SLIDER_CAPTCHA_TYPE, getSliderCaptchaTypeForOmega(sliderCaptchaType))
                add(EVENT_KEY_SLIDER_SLIDER_SCENE, sliderScene)
                send()
            }
            // The show event only moves the state and extends the deadline; it does not complete
            // the group.
            group.markShowing()
            // Once the captcha is visible, the user gets 60 s from now instead of what was left of
            // the 15 s start window.
            group.extendTimeout(SHOW_TIMEOUT_MS) { finishWithTimeout(group, sliderCaptchaType) }
            group.notifyListeners { it.onCaptchaShow(sliderCaptchaType) }
        }

        // Non-terminal: the failure is logged and forwarded, but the group stays open and its
        // timeout keeps running.
        override fun onCaptchaFailure(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
            LoginOmegaUtil(FAIL_EVENT).apply {
                add(EVENT_KEY_SLIDER_CAPTCHA_TYPE, getSliderCaptchaTypeForOmega(sliderCaptchaType))
                add(EVENT_KEY_SLIDER_SLIDER_SCENE, sliderScene)
                add("message", message)
                send()
            }
            group.notifyListeners { it.onCaptchaFailure(sliderCaptchaType, message) }
        }

        override fun onCaptchaError(sliderCaptchaType: SliderCaptchaTypeEnum, code: Int, message: String?) {
            LoginOmegaUtil(ERROR_VIEW_EVENT).apply {
                add(EVENT_KEY_SLIDER_CAPTCHA_TYPE, getSliderCaptchaTypeForOmega(sliderCaptchaType))
                add(EVENT_KEY_SLIDER_SLIDER_SCENE, sliderScene)
                add("code", code)
                add("message", message)
                send()
            }
            // When message is null the code stands in. Example: code 500 with a null message gives
            // "code:500".
            val result = VerificationResult(
                success = false,
                message = message ?: "code:$code",
                errno = code,
                response = null,
                sliderType = sliderCaptchaType
            )
            // Cancelling before tryComplete stops a deadline from firing after this terminal
            // event. If it has already fired, the CAS decides which one wins.
            group.cancelTimeout()
            if (group.tryComplete(result)) {
                COORDINATOR.finish(group)
                group.notifyListeners { it.onCaptchaError(sliderCaptchaType, code, message) }
            }
        }

        // Forwarded without completing the group or logging, so only the timeout or a later event
        // ends it.
        override fun onCaptchaIdFetchFailed(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
            group.notifyListeners { it.onCaptchaIdFetchFailed(sliderCaptchaType, message) }
        }

        override fun onCaptchaCancel(sliderCaptchaType: SliderCaptchaTypeEnum) {
            LoginOmegaUtil(CANCEL_EVENT).apply {
                add(EVENT_KEY_SLIDER_CAPTCHA_TYPE, getSliderCaptchaTypeForOmega(sliderCaptchaType))
                add(EVENT_KEY_SLIDER_SLIDER_SCENE, sliderScene)
                send()
            }
            // Cancel completes the sessions with an empty message and no errno.
            val result = VerificationResult(success = false, message = "", errno = null, response = null, sliderType = sliderCaptchaType)
            group.cancelTimeout()
            if (group.tryComplete(result)) {
                COORDINATOR.finish(group)
                group.notifyListeners { it.onCaptchaCancel(sliderCaptchaType) }
            }
        }

        // The success event is logged when the engine produces a validate string. The group stays
        // open until the second verify succeeds or fails.
        override fun onSecondValidate(sliderCaptchaType: SliderCaptchaTypeEnum, validate: String) {
            LoginOmegaUtil(SUCCESS_EVENT).apply {
                add(EVENT_KEY_SLIDER_CAPTCHA_TYPE, getSliderCaptchaTypeForOmega(sliderCaptchaType))
                add(EVENT_KEY_SLIDER_SLIDER_SCENE, sliderScene)
                send()
            }
            group.notifyListeners { it.onSecondValidate(sliderCaptchaType, validate) }
        }

        // The only path that completes with success = true; it carries the verify ticket.
        override fun onSecondVerifySuccess(sliderCaptchaType: SliderCaptchaTypeEnum, verifyTicket: String?) {
            val result = VerificationResult(
                success = true,
                message = null,
                errno = null,
                response = null,
                sliderType = sliderCaptchaType,
                verifyTicket = verifyTicket
            )
            group.cancelTimeout()
            if (group.tryComplete(result)) {
                COORDINATOR.finish(group)
                group.notifyListeners { it.onSecondVerifySuccess(sliderCaptchaType, verifyTicket) }
            }
        }

        override fun onSecondVerifyFailure(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
            val result = VerificationResult(success = false, message = message, errno = null, response = null, sliderType = sliderCaptchaType)
            group.cancelTimeout()
            if (group.tryComplete(result)) {
                COORDINATOR.finish(group)
                group.notifyListeners { it.onSecondVerifyFailure(sliderCaptchaType, message) }
            }
        }

        // Example: error null and errno 40001 give the message "40001"; a null response gives null
        // for message, errno and ticket.
        override fun onSecondVerifyFailureWithResponse(sliderCaptchaType: SliderCaptchaTypeEnum, response: BaseResponse?) {
            // 从 response 中提取 message、errno 与 verifyTicket
            val message = response?.error ?: response?.errno?.toString()
            val errno = response?.errno
            // Only these two response types carry a ticket; any other BaseResponse gives null.
            val verifyTicket = when (response) {
                is VerifySliderCaptchaAntiResponse -> response.verifyTicket
                is VerifySliderCaptchaResponse -> response.verifyTicket
                else -> null
            }
            val result = VerificationResult(
                success = false,
                message = message,
                errno = errno,
                response = response,
                sliderType = sliderCaptchaType,
                verifyTicket = verifyTicket
            )
            group.cancelTimeout()
            if (group.tryComplete(result)) {
                COORDINATOR.finish(group)
                group.notifyListeners { it.onSecondVerifyFailureWithResponse(sliderCaptchaType, response) }
            }
        }
    }

    /**
     * 启动滑块验证码，若 [params.sliderCaptchaType] 已指定则直接创建对应类型内核，
     * 否则按场景 [isNormalScene] 选择 SliderConfigFetcher / SliderConfigAntiFetcher 请求配置；
     * 失败时 sliderType 为 null，最终 fallback 到网易。
     * 返回的 [SliderCaptchaSession] 会被交给 SessionGroup 管理。
     *
     * @param params 包含 captchaId、sceneNum、语言等参数
     * @param listener 结果监听器
     * @return [SliderCaptchaSession]，用于等待滑块完成
     */
    fun start(
        params: SliderCaptchaParams,
        listener: SliderServiceListener
    ): SliderCaptchaSession {
        val session = SliderCaptchaSession()
        val request = PendingRequest(session = session, listener = listener)
        // Joining and creating happen in one locked step, so two concurrent starts never both
        // create a group.
        val (group, created) = COORDINATOR.joinOrCreate(request)
        // A joined caller only waits; its listener is already in the group and gets the shared
        // outcome.
        if (!created) {
            // 后续请求复用现有 group，joinOrCreate 已加入其 listener，这里只需返回 session
            return session
        }

        // The timeout is armed before any config fetch or engine start, so a fetch that never
        // answers still ends with "timeout" after 15 s.
        group.startTimeout(START_TIMEOUT_MS) {
            finishWithTimeout(group, params.sliderCaptchaType ?: SliderCaptchaTypeEnum.UNKNOWN)
        }

        val sliderType = params.sliderCaptchaType

        if (sliderType != null) {
            // 显式指定类型，直接创建对应内核
            val impl = createImpl(sliderType)
            // Only the creating session points at the engine, which is why destroy on a joined
            // session leaves the captcha running.
            session.implRef = impl
            group.attachImpl(impl)
            impl.start(context, params, makeAdapter(group, params.sliderScene))
        } else {
            // 未指定类型，先请求配置再创建对应内核（失败时默认网易）
            val language = params.locale ?: ListenerManager.getGlobalizationListener()?.language
            val sliderScene = params.sliderScene
            if (isNormalScene(sliderScene)) {
                SliderConfigFetcher.fetchConfig(
                    context = context,
                    scene = params.sceneNum,
                    phone = params.cell,
                    language = language,
                    sliderType = null,
                    sliderScene = sliderScene
                ) { configResponse ->
                    if (group.isCompleted()) return@fetchConfig
                    // Falls back to null, and so to NetEase, when the response is null, not
                    // successful or has no sliderType.
                    val type = configResponse?.takeIf { it.isSuccess }?.sliderType?.let { SliderCaptchaTypeEnum.fromServerCode(it) }
                    val impl = createImpl(type)
                    session.implRef = impl
                    group.attachImpl(impl)
                    impl.start(context, params, makeAdapter(group, params.sliderScene))
                }
            } else {
                // Scenes other than 1 use the anti fetcher, which also gets riskVerifyConf.
                SliderConfigAntiFetcher.fetchConfig(
                    context = context,
                    scene = params.sceneNum,
                    phone = params.cell,
                    language = language,
                    riskVerifyConf = params.riskVerifyConf
                ) { configResponse ->
                    if (group.isCompleted()) return@fetchConfig
                    // Same fallback rule as the normal-scene branch.
                    val type = configResponse?.takeIf { it.isSuccess }?.sliderType?.let { SliderCaptchaTypeEnum.fromServerCode(it) }
                    val impl = createImpl(type)
                    session.implRef = impl
                    group.attachImpl(impl)
                    impl.start(context, params, makeAdapter(group, params.sliderScene))
                }
            }
        }

        // Returns right away; the result reaches the caller later through the listener and the
        // session.
        return session
    }

    companion object {
        private const val START_TIMEOUT_MS = 15_000L
        private const val SHOW_TIMEOUT_MS = 60_000L
        /**
         * Shared by every service instance, so two different services still join the same active
         * group.
         */
        private val COORDINATOR = SliderCaptchaCoordinator()
        /**
         * One daemon thread runs every timeout in order and does not keep the process alive.
         */
        private val TIMEOUT_EXECUTOR: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "slider-captcha-timeout").apply { isDaemon = true }
        }

        private const val NORMAL_VIEW_EVENT = "tech_rd_passport_slider_normal_view_sw"
        private const val SUCCESS_EVENT = "tech_rd_passport_slider_success"
        private const val FAIL_EVENT = "tech_rd_passport_slider_fail"
        private const val ERROR_VIEW_EVENT = "tech_rd_passport_slider_error_view_sw"
        private const val CANCEL_EVENT = "tech_rd_passport_slider_cancel_ck"

        const val EVENT_KEY_SLIDER_CAPTCHA_TYPE = "slider_type"
        const val EVENT_KEY_SLIDER_SLIDER_SCENE = "slider_scene"

        /**
         * Analytics codes for the slider type; they are sent under EVENT_KEY_SLIDER_CAPTCHA_TYPE.
         */
        const val CAPTCHA_TYPE_NETEASE = 1
        const val CAPTCHA_TYPE_GT = 2

        /**
         * Null and UNKNOWN are reported as NetEase (1), matching the engine that createImpl picks
         * for them.
         */
        private fun getSliderCaptchaTypeForOmega(type: SliderCaptchaTypeEnum?): Int {
            return when (type) {
                SliderCaptchaTypeEnum.GEETEST -> CAPTCHA_TYPE_GT
                else -> CAPTCHA_TYPE_NETEASE
            }
        }
    }
}
