/*
 * The customer app's constants: its A/B experiments (remote toggles named after them), the
 * home page's experiment checks and the message types of the in-app push (long connection).
 */
package com.didi.soda.customer.app.constant

import com.didichuxing.apollo.sdk.Apollo

object Const {

    /** The experiments; an experiment is on when its toggle allows. */
    enum class ABConfigName(val key: String) {
        ABTEST_ORDER_EVALUATED("soda_c_order_evaluated"),
        ABTEST_HOME_PARTITION("soda_c_home_partition"),
        ADDRESSDRAGRADIUS("soda_c_address_drag_radius"),
        NEW_BRAND("soda_c_new_brand"),
        GROCERY_TO_FLUTTER("soda_c_grocery_to_flutter"),
        ITEM_TAG_SWITCH("soda_c_item_tag_switch");

        val isSwitchOn: Boolean get() = Apollo.getToggle(key).allow()

        /** The experiment's "value" parameter, or null when it is off. */
        fun getConfigEntity(): ConfigEntity? {
            val toggle = Apollo.getToggle(key)
            return if (toggle.allow()) ConfigEntity(toggle.experiment.getIntParam("value", 0)) else null
        }

        class ConfigEntity(val value: Int?)

        companion object {
            @JvmStatic fun isNewBrand() = NEW_BRAND.isSwitchOn
            @JvmStatic fun groceryToFlutter() = GROCERY_TO_FLUTTER.isSwitchOn
            @JvmStatic fun isItemTagSwitchOn() = ITEM_TAG_SWITCH.isSwitchOn
            @JvmStatic fun isHomeFeedPartition() = ABTEST_HOME_PARTITION.isSwitchOn
        }
    }

    /** The in-app push message types; a message's type is the key its listeners register for. */
    enum class InAppPushMsgType(val value: Int) {
        VoipMsg(3794);
    }

    object HomeExtConfig {
        private const val SHOP_TAG_POSITION = "soda_c_shop_tag_position"

        /** Experiment group 1 of the Brazil feed test gets the new feed style. */
        @JvmStatic fun isBrNewFeedStyle(group: Int) = group == 1

        /** On for the topics the experiment lists in "topic_ids" (all topics when it lists none). */
        @JvmStatic
        fun isShopTagPosExp(topicId: String?): Boolean {
            val toggle = Apollo.getToggle(SHOP_TAG_POSITION)
            if (!toggle.allow()) {
                return false
            }
            val ids = toggle.experiment.getStringParam("topic_ids", "").orEmpty()
            return ids.isBlank() || ids.split(',').any { it.trim() == topicId }
        }
    }
}
