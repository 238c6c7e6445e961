/*
 * Holds one membership record read from JSON. Each property is tied to its JSON key by
 * @SerializedName, so a Kotlin property can be renamed without changing what is parsed. Nested
 * values, such as the price splits, renewal details and rule lists, are further entity types. Each
 * one defaults to a freshly built instance or an empty list. Because it is a data class, equality,
 * hashing, copy and toString cover every property listed in the constructor.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson calls
 * that constructor before filling fields. A key missing from the JSON therefore keeps its default:
 * an empty string, 0, false, an empty list or an empty nested object. A key sent as an explicit
 * null is still written by reflection, so a non-null type does not promise a non-null value at
 * runtime. Parsing follows the annotation strings, for example "openstatus" in lowercase, not the
 * property names. Prices are plain Ints and dates stay unparsed strings.
 */
data class MembershipInfo(
        @SerializedName("brandName") val brandName: String = "",
        @SerializedName("activityID") val activityID: Int = 0,
        @SerializedName("strategyID") val strategyID: Int = 0,
        @SerializedName("saleID") val saleID: Int = 0,
        @SerializedName("benefitID") val benefitID: Int = 0,//权益的ID
        @SerializedName("lockStatus") val lockStatus: Int = 0,
        @SerializedName("lockClickUrl") val lockClickUrl: String = "",
        @SerializedName("lockSalesChannel") val lockSalesChannel: Int = 0,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("openstatus") val openstatus: Int = 0,
        @SerializedName("lastFreeMonths") val lastFreeMonths: Int = 0,
        @SerializedName("subscriptionStatus") val subscriptionStatus: Int = 0,
        @SerializedName("cycleType") val cycleType: Int = 0,
        @SerializedName("canSubscribe") val canSubscribe: Boolean = false,//是否可以自动续费
        @SerializedName("enableDate") val enableDate: String = "",//服务权益津贴开通时间
        @SerializedName("expireDate") val expireDate: String = "",//服务权益津贴失效时间
        @SerializedName("renewDate") val renewDate: String = "",//下次续费日期
        @SerializedName("renewPrice") val renewPrice: Int = 0,//下期开通需要支付金额
        @SerializedName("renewPriceSplit") val renewPriceSplit: PriceSplit = PriceSplit(),//价格拆分
        @SerializedName("assignRenewInfo") val assignRenewInfo: AssignRenewInfo = AssignRenewInfo(),
        @SerializedName("upgradeRenewPrice") val upgradeRenewPrice: UpgradeRenewPrice = UpgradeRenewPrice(),
        @SerializedName("memberCouponNum") val memberCouponNum: Int = 0,//会员福利包权益券数量
        @SerializedName("extraPackageCouponNum") val extraPackageCouponNum: Int = 0,//加量包权益券数量
        @SerializedName("validityPeriodContent") val validityPeriodContent: String = "",//有效期展示文字
        @SerializedName("price") val price: Int = 0,//开通价格
        @SerializedName("priceSplit") val priceSplit: PriceSplit = PriceSplit(),//开通价格拆分
        @SerializedName("displayPrice") val displayPrice: Int = 0,//展示价格
        @SerializedName("displayPriceSplit") val displayPriceSplit: PriceSplit = PriceSplit(),//展示价格拆分
        @SerializedName("bubbleContent") val bubbleContent: String = "",//气泡文案
        @SerializedName("rules") val rules: List<RuleItem> = emptyList()
        , @SerializedName("subscriptionRules") val subscriptionRules: List<RuleItem> = emptyList()//自动续费文案规则数据
        , @SerializedName("alreadySavedDisplay") val alreadySavedDisplay: AlreadySavedDisplay = AlreadySavedDisplay(),//已经省的钱
        @SerializedName("tagType") val tagType: Int = 0,
        @SerializedName("testConfig") val testConfig: TestConfig = TestConfig(),//服务器实验样式下发
        @SerializedName("pauseStartDate") val pauseStartDate: String = "",//手动暂停开始时间
        @SerializedName("pauseEndDate") val pauseEndDate: String = "",//手动暂停结束时间
        @SerializedName("pauseAutoResumeDate") val pauseAutoResumeDate: String = "",
        @SerializedName("mainBenefitItemTypeList") val mainBenefitItemTypeList: List<Int> = emptyList()
        , @SerializedName("isNewUser") val isNewUser: Boolean = false //是否新用户
        , @SerializedName("cardNo") val cardNo: String = "" //会员卡号
        , @SerializedName("showFirstJoinMemberStyle") val showFirstJoinMemberStyle: Boolean = false //是否展示首次加入会员样式
        , @SerializedName("showFreeStyle") val showFreeStyle: Boolean = false //是否展示免费样式
        , @SerializedName("canPurchaseLongTerm") val canPurchaseLongTerm: Boolean = false //是否可以购买长期
        , @SerializedName("purchasableOptionList") val purchasableOptionList: List<PurchasableOption> = emptyList()
        , @SerializedName("willEnableList") val willEnableList: List<WillEnableItem> = emptyList()
) : IEntity
