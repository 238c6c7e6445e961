/*
 * Sends the cashier sidebar's two payment method requests, one for the list and one for the detail
 * of a single method, through a Gson JSON RPC service. Each public method gathers the shared HTTP
 * base parameters and sends them as the query. It also sends them as the body, with terminal, app
 * version and token values added, and returns the parsed response or null. The RPC proxy is
 * created once, on first use, and both calls share it.
 */
package com.didi.global.fintech.cashier.sidebar.net

import android.content.Context
import com.didi.global.fintech.cashier.network.CashierInterceptor
import com.didi.global.fintech.cashier.sidebar.detail.resp.CashierPayMethodDetailResp
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.utils.AppUtil
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.sdk.util.SystemUtil
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.Timeout
import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor

class CashierPayMethodListNetModel(private val context: Context) {

  companion object {
    private const val BASE_URL = "https://pay.wallet.example"
  }

  /**
   * Built lazily, so the factory runs only at the first request, and both request methods reuse
   * this one proxy.
   */
  private val cashierRpcService by lazy {
    RpcServiceFactory(context).newRpcService(CashierRpcService::class.java, BASE_URL)
  }

  /**
   * The !! turns a null result from getHttpBaseParams into a NullPointerException, so no request
   * is sent in that case.
   */
  private fun getQueryCommonParams(): Map<String, Any?> {
    return PayBaseParamUtil.getHttpBaseParams(context)!!
  }

  // The common params are sent both as query parameters and inside the body.
  fun requestPayMethodDetail(channelId: Int?, cardIndex: String?): CashierPayMethodDetailResp? {
    val queryParams = getQueryCommonParams()
    // The common params go in first, so any key set after them replaces a common value of the same
    // name.
    val bodyParams = HashMap<String, Any?>().also {
      it.putAll(queryParams)
      it["terminal_id"] = CashierFacade.getInstance().initConfig.terminalID
      it["appversion"] = SystemUtil.getVersionName(CashierFacade.getInstance().application)
      // Channel and card keys are left out when null rather than sent as null; for example,
      // channelId 3 with a null cardIndex sends only channelId.
      if (channelId != null) it["channelId"] = channelId
      if (cardIndex != null) it["cardIndex"] = cardIndex
      it["token"] = CashierFacade.getInstance().initConfig.token
    }
    return cashierRpcService.requestPayMethodDetail(queryParams, bodyParams)
  }

  /**
   * Unlike the detail request, this body also carries system_device_id and has no channel or card
   * fields.
   */
  fun requestPayMethodList(): CashierPayMethodListResp? {
    val queryParams = getQueryCommonParams()
    val bodyParams = HashMap<String, Any?>().also {
      it.putAll(queryParams)
      it["terminal_id"] = CashierFacade.getInstance().initConfig.terminalID
      it["system_device_id"] = AppUtil.getSystemId(CashierFacade.getInstance().application)
      it["appversion"] = SystemUtil.getVersionName(CashierFacade.getInstance().application)
      it["token"] = CashierFacade.getInstance().initConfig.token
    }
    return cashierRpcService.requestPayMethodList(queryParams, bodyParams)
  }

  /**
   * Both interceptors wrap every call of this service, and a connection attempt gives up after
   * 30000 ms, which is 30 seconds.
   */
  @Interception(CashierInterceptor::class, CashierCommonInterceptor::class)
  @Timeout(connectTimeout = 30000L)
  interface CashierRpcService : RpcService {

    /**
     * GsonSerializer writes the body map as JSON and GsonDeserializer reads the reply into the
     * return type; the list call below uses the same setup with the list path.
     */
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Path("/globalpay/walletapi/v1/payMethodsManage/detail")
    fun requestPayMethodDetail(
      @QueryParameter("") queryParams: Map<String, *>,
      @BodyParameter("") bodyParams: Map<String, *>
    ): CashierPayMethodDetailResp?

    @Post(contentType = "application/json")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    @Path("/globalpay/walletapi/v1/payMethodsManage")
    fun requestPayMethodList(
      @QueryParameter("") queryParams: Map<String, *>,
      @BodyParameter("") bodyParams: Map<String, *>
    ): CashierPayMethodListResp?
  }
}
