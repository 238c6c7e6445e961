/*
 * Defines the internal string and integer constants shared across the driver Cuenta cashier
 * module: parameter keys, channel ids, account types, bind and card statuses, error codes and
 * router paths. String keys such as RESOURCE_ID and WITHDRAW_ID name the parameters, while
 * CHANNEL_ID_BANK and CHANNEL_ID_CUENTA are the values that AccountState.channelId holds.
 */
package com.didi.global.fintech.cashier.driver_cuenta.consts

/**
 * Holds the key name resourceId, not a resource id value.
 */
internal const val RESOURCE_ID = "resourceId"

  /**
   * 凯帝银行通道id
   */
  internal const val CHANNEL_ID_BANK = "8"

  /**
   * cuenta通道ID
   */
  internal const val CHANNEL_ID_CUENTA = "42"

  /**
   * 账户类型-Bank
   */
  internal const val ACCOUNT_TYPE_BANK = "CITI"

  /**
   * 账户类型-cuenta
   */
  internal const val ACCOUNT_TYPE_CUENTA = "CUENTA"

  /**
   *解绑状态
   */
  internal const val STATUS_UNBIND = "5"

  /**
   *绑卡状态
   */
  internal const val STATUS_BIND = "6"

  /**
   *是否更新银行卡
   */
  internal const val IS_UPDATE_CARD = "1"


  /**
   * 交易Id
   */
  internal const val WITHDRAW_ID = "withdrawId"

  /**
   * 轮询次数
   */
  internal const val POLLING_COUNT = "pollingCount"

  /**
   * 轮询间隔
   */
  internal const val POLLING_INTERVAL = "pollingInterval"

  /**
   *启用状态
   */
  internal const val CARD_STATUS_NORMAL = 1

  /**
   *停用状态
   */
  internal const val CARD_STATUS_UNBIND = 0

  /**
   * 不可用状态
   */
  internal const val CARD_STATUS_CUENTA_INAVAILABLE = 11

  /**
   * 未知
   */
  internal const val ERROR_UNKNOWN = -1

  /**
   * Cuenta 错误码
   * 未开启人脸识别验证
   */
  internal const val ERROR_NO_FACE_VERIFY = 100013

  /**
   * 取现账户异常
   */
  internal const val ERROR_WITHDRAW_ACCOUNT_ABNORMAL = 30030

  /**
   * Cuenta取现额度超出限制
   */
  internal const val ERROR_WITHDRAW_LIMIT_EXCEEDED = 30031

  /**
   * 0无错误
   * */
  internal const val ERROR_NO_SUCCESS = 0

  /**
   * This is a regular expression that matches any scheme, so a route declared with it accepts
   * links of every scheme.
   */
  internal const val ROUTER_ALL_SCHEME = ".*"
  /**
   * CuentaActivateSuccessHandler writes its path and scheme as literals, so changing a value here
   * does not move that route.
   */
  internal const val ROUTER_CUENTA_DETAIL_PATH = "/driver_cuenta_detail"
  internal const val ROUTER_ACCOUNT_MANEGE_PATH = "/bank_account_list"
  internal const val ROUTER_WITHDRAWAL_PROGRESS_PATH = "/withdraw_progress"
  internal const val ROUTER_CUENTA_OPEN_WITH_RISK_PATH = "/cuenta_open_with_risk"
  internal const val ROUTER_CUENTA_ACTIVATE_SUCCESS_PATH = "/cuenta_activate_success"
