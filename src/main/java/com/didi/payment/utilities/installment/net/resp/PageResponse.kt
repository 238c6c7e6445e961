/*
 * Describes the JSON body of a paged screen response as a tree of nullable models that Gson fills
 * by field name: data holds up to seven optional sections, each a small data class or a list of
 * component items. Every property defaults to null, so any section or field missing from the JSON
 * stays null and callers must null-check each level. @SerializedName maps JSON keys such as icon,
 * buttonTitle and buttonLink onto differently named properties. Every nested class implements
 * Serializable so the whole tree can go through Java serialization.
 */
package com.didi.payment.utilities.installment.net.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Extends WBaseResp, whose fields are read from the same JSON object as data; data stays null when
 * the body has no data key.
 */
class PageResponse: WBaseResp() {
    var data: Data? = null

    /**
     * Because every constructor parameter has a default, Kotlin emits a no-argument constructor
     * that Gson can use, so absent keys keep their null defaults.
     */
    data class Data(
        var topTitle: TopTitle? = null,
        var functionEntry: FunctionEntry? = null,
        var pendingBill: PendingBill? = null,
        var recommendation: Recommendation? = null,
        var whyChooseUs: WhyChooseUs? = null,
        var faq: Faq? = null,
        var footer: Footer? = null
    ): Serializable

    data class TopTitle(
        var regionTitle: String? = null,
        var subTitle: String? = null,
        var link: String? = null,
        @SerializedName("icon") var backgroundIcon: String? = null,
    ): Serializable

    /**
     * logData values are typed Any, so Java serialization of the tree throws if a caller stores a
     * non-Serializable object in them.
     */
    data class FunctionEntry(
        var componentList: List<Function>? = null,
        var logData: Map<String, Any>? = null
    ): Serializable

    /**
     * Inside PageResponse this nested name shadows kotlin.Function, so Function here means this
     * class.
     */
    data class Function(
        var componentName: String? = null,
        var componentType: String? = null,
        var icon: String? = null,
        var title: String? = null,
        var buttonTitle: String? = null,
        var subTitle: String? = null,
        var buttonLink: String? = null,
        var promoComponentList: List<PromoItem>? = null,
    ): Serializable

    data class PromoItem(
        var icon: String? = null,
        var text: String? = null,
        var style: String? = null,
    ): Serializable

    /**
     * moreText and moreLink read the JSON keys buttonTitle and buttonLink, while Component keeps
     * those keys under their own names.
     */
    data class PendingBill(
        var regionTitle: String? = null,
        @SerializedName("buttonTitle") var moreText: String? = null,
        @SerializedName("buttonLink") var moreLink: String? = null,
        var component: Component? = null
    ): Serializable

    /**
     * amount is an Int, so Gson fails on a fractional JSON number in this field.
     */
    data class Component(
        var text: String? = null,
        var buttonTitle: String? = null,
        var buttonLink: String? = null,
        var amount: Int? = null,
        var amountText: String? = null,
        @SerializedName("icon") var dueIcon: String? = null,
        var dueDate: String? = null,
        var dueDateColor: String? = null,
        var billId: String? = null,
        var billType: String? = null,
    ): Serializable

    data class Recommendation(
        var regionTitle: String? = null,
        var marketingComponentList: List<MarketingInfo>? = null,
        var funcComponentList: List<FunctionInfo>? = null,
        var logData: Map<String, Any>? = null
    ): Serializable

    data class MarketingInfo(
        var title: String? = null,
        var subTitle: String? = null,
        var link: String? = null,
        @SerializedName("icon") var backgroundIcon: String? = null,
        var rightIcon: String? = null
    ): Serializable

    data class FunctionInfo(
        var componentType: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var icon: String? = null,
        var link: String? = null,
        var configName: String? = null,
        var configId: String? = null,
        var taskType: String? = null,
        var promoComponentList: List<PromoItem>? = null,
    ): Serializable

    data class WhyChooseUs(
        var regionTitle: String? = null,
        var logData: Map<String, Any>? = null,
        var componentList: List<ChoseComponent>? = null
    ): Serializable

    /**
     * Shared by WhyChooseUs and Faq; priority is only stored, and nothing in this class orders
     * items by it.
     */
    data class ChoseComponent(
        var componentType: String? = null,
        var icon: String? = null,
        var title: String? = null,
        var text: String? = null,
        var priority: Int? = null
    ): Serializable

    data class Faq(
        var componentList: List<ChoseComponent>? = null
    ): Serializable

    data class Footer(
        var text: String? = null,
        var link: String? = null
    ): Serializable
}
