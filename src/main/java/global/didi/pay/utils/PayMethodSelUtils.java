/*
 * Static checks that decide what a payment-method selection page shows and where a tap leads. The
 * per-item pair reports a jump target only when the button type is "1" (arrow style) and the
 * select action has a non-empty action string. The page-level trio reads the page's add-payment
 * info. The sign-list check needs isJump() true and a non-empty item list. The other check needs
 * isJump() false and a first item whose channel id is 229. The flag is true when either check
 * holds.
 */
package global.didi.pay.utils;

import android.text.TextUtils;

import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel;

import global.didi.pay.select.model.AddPaymentInfo;
import global.didi.pay.select.model.PayMethodItemInfo;
import global.didi.pay.select.model.PayMethodPageInfo;
import global.didi.pay.select.model.SelectAction;

import java.util.ArrayList;

public class PayMethodSelUtils {

    public static boolean hasJumpTarget(PayMethodItemInfo payMethodItemInfo) {
        if (isArrowStyle(payMethodItemInfo)) {
            SelectAction selectAction = payMethodItemInfo.selectAction;
            if (selectAction != null
                    && !TextUtils.isEmpty(selectAction.action)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isArrowStyle(PayMethodItemInfo payMethodItemInfo) {
        // The literal comes first, so a null buttonType yields false instead of throwing.
        return "1".equals(payMethodItemInfo.buttonType);
    }

    /**
     * NuBank支付方式的顶部空白处的“新增信用卡”和“新增NuBank”图标均需要根据此接口的返回条件开关展示。
     */
    public static boolean hasAddNuBankFlag(PayMethodPageInfo info)
    {
        return needGotoSignListPage(info) || needGotoSignNuPayPage(info);
    }

    /**
     * 点击顶部空白处的“新增信用卡图标跳落地支付签约列表页面”的条件判断
     */
    public static boolean needGotoSignListPage(PayMethodPageInfo info){

        if (info == null) {
            return false;
        }

        AddPaymentInfo addPaymentInfo = info.addPaymentInfo;
        if (addPaymentInfo != null && addPaymentInfo.isJump()) {
            ArrayList<SignItemModel> items = info.addPaymentInfo.items;
            if ((items != null && !items.isEmpty())){
                return true;
            }
        }

        return false;
    }

    /**
     * 点击顶部空白处的“新增NuBank图标跳落地支付签约NuPay页面”的条件判断
     */
    public static boolean needGotoSignNuPayPage(PayMethodPageInfo info){
        if (info == null) {
            return false;
        }

        AddPaymentInfo addPaymentInfo = info.addPaymentInfo;
        // Only the first item's channel is tested; later items are ignored. For example, channel
        // ids [229, 5] pass and [5, 229] fail.
        if (addPaymentInfo != null && !addPaymentInfo.isJump()){
            ArrayList<SignItemModel> items1 = addPaymentInfo.items;
            // 229: NuPay channel id
            if (items1 != null && !items1.isEmpty() && addPaymentInfo.items.get(0).getChannelId() == 229) {
                return true;
            }
        }

        return false;
    }

}
