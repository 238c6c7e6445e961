/*
 * Fills a route table that maps URI keys to RouterMeta entries saying where each route leads:
 * either an Activity named by its fully qualified class name, or a handler given as a Class
 * literal. Only a handler or interceptor whose class is not in the build (left out, or not in the
 * tree) is given by its name instead. Each entry builds a RouterMeta of kind ACTIVITY or HANDLER.
 * It then fills it through assembleRouter with a scheme, host and path, the target, an optional
 * interceptor array, two ints and a boolean. Keys made of fixed text go straight into the caller's
 * map with map.put. Keys whose parts hold pattern text such as ".*" or "a|b" go through the
 * inherited put helper with the same map. The class keeps no state; everything lands in the map
 * passed to load.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.didi.global.fintech.cashier.core.spi.GlobalCashierPixCreditRouterHandler;
import com.didi.global.fintech.cashier.driver_cuenta.handler.CuentaActivateSuccessHandler;
import com.didi.global.fintech.cashier.driver_cuenta.risk.CuentaOpenRiskHandler;
import com.didi.global.fintech.cashier.mealvoucher.handler.TicketSignBackHandler;
import com.didi.global.fintech.membership.MembershipRouterHandler;
import com.didi.global.fintech.membership.routerHandler.BiometricRouterHandler;
import com.didi.global.fintech.membership.routerHandler.RetainRouterHandler;
import com.didi.payment.auth.FinAuthActionHandler;
import com.didi.payment.base.launch.WalletRouterInterceptor;
import com.didi.payment.base.penalty.PenaltyAddressHandler;
import com.didi.payment.base.sign.backhandler.MercadoPagoSignBackHandler;
import com.didi.payment.base.sign.backhandler.NequiQueryHandler;
import com.didi.payment.base.sign.backhandler.ZipSignBackHandler;
import com.didi.payment.base.view.activity.FinTechResourcesDialogHandler;
import com.didi.payment.commonsdk.interfaces.MembershipLoginHandler;
import com.didi.payment.commonsdk.router.WalletToOtherAppHandler;
import com.didi.payment.diff_soda.SodaDiff;
import com.didi.payment.diff_soda.drouter.WalletWebHandler;
import com.didi.payment.kycservice.kyc.SignUpHandler;
import com.didi.payment.kycservice.router.KycAddressRouterHandler;
import com.didi.payment.utilities.installment.InstallmentEnterHandler;
import com.didi.payment.utilities.v2.order.BoletoDetailInterceptor;
import com.didi.payment.wallet.global.wallet.penalty.PenaltyFlowHandler;
import com.didi.payment.wallet.global.wallet.penalty.PenaltyRcvHandler;
import com.didi.payment.wallet.global.wallet.penalty.UpLoadAddressHandler;
import com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletLuckyCouponCreateOrderHandler;
import com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletSideBarHandler;
import com.didi.payment.wallet.global.wallet.view.view.home.v3.route.HomePenaltyCenterHandler;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.route.FinTokenCheckHandler;
import com.didi.payment.wallet.open.WalletTopUpRouterHandler;
import com.didi.payment.wallet_ui.web.popup.FntWebPopupHandler;
import com.wallet.flutter.wallet_flutter.router.WalletFlutterRouterHandler;

import java.util.Map;

/**
 * The annotation is there because load takes a raw Map, so every map.put below is an unchecked
 * call on a raw type. Removing the annotation changes nothing at run time; it only brings those
 * compiler warnings back.
 */
@SuppressWarnings("unchecked")
public class RouterLoader extends MetaLoader {
    /**
     * Registers every route in one pass with no branching, so the table is the same on every call.
     * Each key is built as scheme + "://" + host + path from the same three strings handed to
     * assembleRouter. A key and its meta must therefore be edited together, or the key will
     * disagree with the stored scheme, host or path. The map is only written here, never read or
     * cleared. If it already holds a key that a direct map.put below writes, Map.put replaces the
     * old value with the new one.
     */
    @Override
    public void load(Map map) {
        // Empty scheme and host give "" + "://" + "" + "/payway/global_pay_method_list" =
        // ":///payway/global_pay_method_list". Activity targets in this method are strings, not
        // Class literals, so the compiler does not check them. If the activity class is moved or
        // renamed, this text must be updated by hand.
        map.put(":///payway/global_pay_method_list", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("", "", "/payway/global_pay_method_list", "com.didi.sdk.global.sign.activity.GlobalPayMethodSelectActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false));
        // "globalcashier" + "://" + "core" + "/installment" yields the key. A null interceptor
        // array, as here, differs from the Class arrays used on other entries; keep null unless
        // interceptors are really wanted.
        map.put("globalcashier://core/installment", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "core", "/installment", "com.didi.global.fintech.cashier.core.GlobalCashierPlansInfoActivity", null, 0, 0, false));
        // This is the first HANDLER entry. Its target is a Class literal imported above, so moving
        // or renaming the handler breaks compilation here rather than going unnoticed. It also
        // ends with true, while every ACTIVITY entry in this method passes false.
        map.put("globalcashier://core/pix_credit", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("globalcashier", "core", "/pix_credit", GlobalCashierPixCreditRouterHandler.class, null, 0, 0, true));
        map.put("globalcashier://core/policy", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "core", "/policy", "com.didi.global.fintech.cashier.core.GlobalCashierPolicyActivity", null, 0, 0, false));
        map.put("globalcashier://core/redirect", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "core", "/redirect", "com.didi.global.fintech.cashier.core.GlobalCashierRedirectActivity", null, 0, 0, false));
        map.put("globalcashier://core/result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "core", "/result", "com.didi.global.fintech.cashier.core.GlobalCashierResultActivity", null, 0, 0, false));
        map.put("globalcashier://one/cvv", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "one", "/cvv", "com.didi.global.fintech.cashier.threeds.cvv.GlobalCashierCVVActivity", null, 0, 0, false));
        // The entries from here through the pix_search line share scheme "globalcashier" and host
        // "pix". Each differs only in path and target activity, with no interceptors and both ints
        // 0.
        map.put("globalcashier://pix/pix_bank", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "pix", "/pix_bank", "com.didi.global.fintech.cashier.pix.GlobalCashierPixBankActivity", null, 0, 0, false));
        map.put("globalcashier://pix/pix_confirm", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "pix", "/pix_confirm", "com.didi.global.fintech.cashier.pix.GlobalCashierPixConfirmActivity", null, 0, 0, false));
        map.put("globalcashier://pix/pix_copy", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "pix", "/pix_copy", "com.didi.global.fintech.cashier.pix.GlobalCashierPixCopyActivity", null, 0, 0, false));
        map.put("globalcashier://pix/pix_details", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "pix", "/pix_details", "com.didi.global.fintech.cashier.pix.GlobalCashierPixDetailsActivity", null, 0, 0, false));
        map.put("globalcashier://pix/pix_search", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("globalcashier", "pix", "/pix_search", "com.didi.global.fintech.cashier.pix.GlobalCashierPixSearchActivity", null, 0, 0, false));
        // The literal scheme "guaranaonetravel" also appears inside the scheme pattern of the long
        // FlutterRouterHandler entry near the end. This entry is still a separate key, with its
        // own handler, WalletRouterInterceptor and a trailing true.
        map.put("guaranaonetravel://logout/onverifycodereceive", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("guaranaonetravel", "logout", "/onverifycodereceive", "com.didi.wallet.delete.account.delete.handler.VerifyCodeHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, true));
        // The first int is 2 on this entry and the next one only. Every other entry here passes 0
        // or 1, so that value sets these two apart and should not be copied to other routes
        // without reason.
        map.put("onetravel://mcloud_patch/fetch_dkey", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("onetravel", "mcloud_patch", "/fetch_dkey", "com.didi.sdk.onehotpatch.FetchDKeyHandler", null, 2, 0, false));
        // It shares scheme "onetravel" and host "mcloud_patch" with the entry above, and its first
        // int is also 2. Both have null interceptors and false, so the pair differs only in path
        // and handler class.
        map.put("onetravel://mcloud_patch/start_check", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("onetravel", "mcloud_patch", "/start_check", "com.didi.sdk.onehotpatch.SendMCloudHandler", null, 2, 0, false));
        // From here on, registration goes through the inherited put(key, meta, map) instead of
        // map.put. Every key from this point on carries pattern text in at least one part. The key
        // is ".*" + "://" + ".*" + "(/syssettings)|(/systempermissionspage)", and the path
        // argument repeats that text exactly.
        put(".*://.*(/syssettings)|(/systempermissionspage)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", ".*", "(/syssettings)|(/systempermissionspage)", "com.didi.payment.diff_soda.drouter.SystemSettingsHandler", null, 0, 0, false), map);
        put(".*://.*/ddw_mx_create_order_action", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", ".*", "/ddw_mx_create_order_action", WalletLuckyCouponCreateOrderHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The four "landscape/bindbank" entries share scheme ".*" and host "landscape", and none
        // has interceptors. For example, ".*" + "://" + "landscape" + "/bindbank/alipay" gives
        // this key.
        put(".*://landscape/bindbank/alipay", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "landscape", "/bindbank/alipay", "com.didi.payment.base.sign.backhandler.AliPaySignBackHandler", null, 0, 0, false), map);
        put(".*://landscape/bindbank/mercadopago", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "landscape", "/bindbank/mercadopago", MercadoPagoSignBackHandler.class, null, 0, 0, false), map);
        put(".*://landscape/bindbank/nequi_online", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "landscape", "/bindbank/nequi_online", NequiQueryHandler.class, null, 0, 0, false), map);
        put(".*://landscape/bindbank/zip", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "landscape", "/bindbank/zip", ZipSignBackHandler.class, null, 0, 0, false), map);
        // The membership routes mix kinds. The biometric and retain routes are HANDLER entries
        // ending in true. The country_list, launch and main routes are ACTIVITY entries ending in
        // false.
        put(".*://membership/biometric", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "membership", "/biometric", BiometricRouterHandler.class, null, 0, 0, true), map);
        put(".*://membership/country_list", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "membership", "/country_list", "com.didi.global.fintech.membership.view.viewholder.CountryListActivity", null, 0, 0, false), map);
        put(".*://membership/launch", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "membership", "/launch", "com.didi.global.fintech.membership.MmbLaunchActivity", null, 0, 0, false), map);
        put(".*://membership/main", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "membership", "/main", "com.didi.global.fintech.membership.MembershipMainActivity", null, 0, 0, false), map);
        put(".*://membership/retain", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "membership", "/retain", RetainRouterHandler.class, null, 0, 0, true), map);
        // The path is written with parentheses, "(/flutter)", so the key is ".*://one(/flutter)"
        // with no slash between "one" and the opening parenthesis. The same parenthesised text is
        // passed as the path.
        put(".*://one(/flutter)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "(/flutter)", "com.wallet.flutter.wallet_flutter.router.WalletBoletoRouterHandler", null, 0, 0, false), map);
        // One RouterMeta covers two path alternatives, "(/fuid_login_action)" and
        // "(/ddw_fin_login)", joined by "|". Both lead to MembershipLoginHandler, and the entry
        // ends in true.
        put(".*://one(/fuid_login_action)|(/ddw_fin_login)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "(/fuid_login_action)|(/ddw_fin_login)", MembershipLoginHandler.class, null, 0, 0, true), map);
        // It is an activity behind WalletRouterInterceptor, with its path in parentheses like the
        // two entries above. The key is ".*" + "://" + "one" + "(/nightly_limit_result)".
        put(".*://one(/nightly_limit_result)", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "(/nightly_limit_result)", "com.didi.payment.wallet.global.wallet.view.activity.WalletChangeLimitResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The ".*://one/<name>" entries from here through wx_entry_activity use a plain slash
        // path. Most are activities with no interceptors, listed in ascending order of path.
        put(".*://one/bank_account_list", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/bank_account_list", "com.didi.global.fintech.cashier.driver_cuenta.ui.accountmanage.BankAccountManageActivity", null, 0, 0, false), map);
        put(".*://one/cashier_drawer_web_activity", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/cashier_drawer_web_activity", "com.didi.global.fintech.cashier.core.DrawerStyleWebActivity", null, 0, 0, false), map);
        put(".*://one/cashier_meal_voucher_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/cashier_meal_voucher_page", "com.didi.global.fintech.cashier.mealvoucher.ui.MealVoucherListActivity", null, 0, 0, false), map);
        put(".*://one/cashier_pay_method_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/cashier_pay_method_page", "com.didi.global.fintech.cashier.estimate.CashierPayMethodActivity", null, 0, 0, false), map);
        put(".*://one/cashier_pm_detail_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/cashier_pm_detail_page", "com.didi.global.fintech.cashier.sidebar.detail.CashierPayMethodDetailActivity", null, 0, 0, false), map);
        put(".*://one/cashier_pm_list_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/cashier_pm_list_page", "com.didi.global.fintech.cashier.sidebar.list.CashierPayMethodListActivity", null, 0, 0, false), map);
        put(".*://one/channel_sign_container", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/channel_sign_container", "com.didi.payment.paymethod.sign.base.SignContainerActivity", null, 0, 0, false), map);
        put(".*://one/common_auth_guide_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/common_auth_guide_page", "com.didi.payment.base.sign.ui.guide.ChannelSignRenderActivity", null, 0, 0, false), map);
        // A handler sits among the activities of this group. With null interceptors and false, it
        // differs from the activities here only in kind and target.
        put(".*://one/cuenta_activate_success", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "/cuenta_activate_success", CuentaActivateSuccessHandler.class, null, 0, 0, false), map);
        put(".*://one/cuenta_open_with_risk", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "/cuenta_open_with_risk", CuentaOpenRiskHandler.class, null, 0, 0, false), map);
        // This is the only entry that uses BoletoDetailInterceptor, and it does so without
        // WalletRouterInterceptor. Any new interceptor array for this route must list
        // BoletoDetailInterceptor itself.
        put(".*://one/ddw_boleto_detail", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/ddw_boleto_detail", "com.didi.payment.utilities.v2.order.BoletoDetailActivity", new Class[]{BoletoDetailInterceptor.class}, 0, 0, false), map);
        // This handler ends in true, with null interceptors. The other handlers in the
        // ".*://one/<name>" group pass false.
        put(".*://one/ddw_topup_accinfo", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "/ddw_topup_accinfo", "com.didi.payment.wallet.global.wallet.view.activity.WalletTedInHandler", null, 0, 0, true), map);
        put(".*://one/driver_add_card_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/driver_add_card_page", "com.didi.global.fintech.cashier.driver_cuenta.ui.bank.DriverAddCardActivity", null, 0, 0, false), map);
        put(".*://one/driver_bank_detail", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/driver_bank_detail", "com.didi.global.fintech.cashier.driver_cuenta.ui.bank.BankAccountDetailActivity", null, 0, 0, false), map);
        put(".*://one/driver_cuenta_detail", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/driver_cuenta_detail", "com.didi.global.fintech.cashier.driver_cuenta.ui.cuenta.CuentaAccountDetailActivity", null, 0, 0, false), map);
        // MembershipRouterHandler passes false and no interceptors, while the membership handlers
        // for biometric, retain and the login paths pass true.
        put(".*://one/fintech_login_entrance", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "/fintech_login_entrance", MembershipRouterHandler.class, null, 0, 0, false), map);
        put(".*://one/gc_card_type_sel_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/gc_card_type_sel_page", "com.didi.payment.creditcard.global.v2.cardtype.GlobalCardTypeSelActivity", null, 0, 0, false), map);
        put(".*://one/global_register_sign_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/global_register_sign_page", "com.didi.payment.creditcard.registersign.GlobalRegisterSignListActivity", null, 0, 0, false), map);
        put(".*://one/global_sign_list_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/global_sign_list_page", "com.didi.payment.creditcard.global.card.signlist.GlobalSignListActivity", null, 0, 0, false), map);
        put(".*://one/nequi_auth_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/nequi_auth_page", "com.didi.payment.nequi.NequiAuthActivity", null, 0, 0, false), map);
        put(".*://one/nubank_guide_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/nubank_guide_page", "com.didi.payment.creditcard.nubank.NubankAuthGuideActivity", null, 0, 0, false), map);
        // The key ".*://one/riskcontrol" differs from ".*://one|wallet/ddw_risk_control" and
        // ".*://one|wallet/risk_control" further down. The three are separate entries with
        // different targets.
        put(".*://one/riskcontrol", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/riskcontrol", "com.didiglobal.pay.rcv.ui.RCVActivity", null, 0, 0, false), map);
        put(".*://one/signroute", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/signroute", "com.didi.payment.base.sign.ui.cuenta.SignRenderActivity", null, 0, 0, false), map);
        put(".*://one/withdraw", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/withdraw", "com.didi.global.fintech.cashier.driver_cuenta.ui.withdraw.WithdrawAmountActivity", null, 0, 0, false), map);
        put(".*://one/withdraw_progress", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/withdraw_progress", "com.didi.global.fintech.cashier.driver_cuenta.ui.progress.WithdrawalProgressActivity", null, 0, 0, false), map);
        put(".*://one/wx_entry_activity", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/wx_entry_activity", "com.didiglobal.passenger.wxapi.WXEntryActivity", null, 0, 0, false), map);
        // Host text "one|wallet" first appears here. Combined, ".*" + "://" + "one|wallet" +
        // "(/consume/enter_phone)" gives the key.
        put(".*://one|wallet(/consume/enter_phone)", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "(/consume/enter_phone)", "com.didi.consume.phone.view.activities.CsPhoneRefillActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // Two parenthesised path alternatives lead to one activity target. Both sit behind
        // WalletRouterInterceptor in a single RouterMeta.
        put(".*://one|wallet(/consume/phone_refill)|(/phonebill)", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "(/consume/phone_refill)|(/phonebill)", "com.didi.consume.channels.view.CsTopUpChannelActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The utilities and boleto paths go to a handler with null interceptors. Most other
        // "one|wallet" handlers below carry WalletRouterInterceptor.
        put(".*://one|wallet(/consume/utilities)|(/boleto)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "(/consume/utilities)|(/boleto)", "com.didi.payment.utilities.v2.home.BoletoHomeHandler", null, 0, 0, false), map);
        put(".*://one|wallet(/ddw_scan_auto)|(/home_qr_scan)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "(/ddw_scan_auto)|(/home_qr_scan)", "com.didi.payment.wallet.global.wallet.view.view.home.v3.route.HomeScanHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // Three path alternatives share one handler. The first int is 1, a value shared only with
        // the payment_topup_amount entry near the end.
        put(".*://one|wallet(/ddw_top_up)|(/payment_topup_channel)|(/dw_balance_top_up)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "(/ddw_top_up)|(/payment_topup_channel)|(/dw_balance_top_up)", WalletTopUpRouterHandler.class, new Class[]{WalletRouterInterceptor.class}, 1, 0, false), map);
        // Two interceptors are listed: WalletRouterInterceptor, then SignUpInterceptor. The same
        // pair in the same order appears on the kyc_status, pix_register and register entries.
        put(".*://one|wallet(/full_kyc_channel)|(/fullkyc)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "(/full_kyc_channel)|(/fullkyc)", "com.didi.payment.kycservice.handler.KycChannelHandler", new Object[]{WalletRouterInterceptor.class, "com.didi.payment.kycservice.interceptor.SignUpInterceptor"}, 0, 0, false), map);
        // The ".*://one|wallet/<name>" entries from here through zxing_bar_code use a plain slash
        // path and are listed in ascending order of path. Most carry WalletRouterInterceptor.
        put(".*://one|wallet/address_upload", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/address_upload", UpLoadAddressHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/anti_face", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/anti_face", "com.didi.payment.base.anti.antiFace.AntiFaceActivity", null, 0, 0, false), map);
        put(".*://one|wallet/billinginfo", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/billinginfo", "com.didi.payment.creditcard.global.v2.activity.CreditCardBillingInfoActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/bind_card", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/bind_card", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletBindCardHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/boleto_clipboard_check", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/boleto_clipboard_check", "com.didi.payment.utilities.router.CsBoletoClipboardHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/boleto_history", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/boleto_history", "com.didi.payment.wallet.global.router.WalletStatusHistoryHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/card_detail", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/card_detail", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletCardDetailHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/card_verification", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/card_verification", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletCardVerification", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // This activity and CsScanActivity share the "/consume/" path prefix but are separate
        // keys. Only the scan entry carries WalletRouterInterceptor.
        put(".*://one|wallet/consume/enter_boleto", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/consume/enter_boleto", "com.didi.payment.utilities.input.CsManualInputActivity", null, 0, 0, false), map);
        put(".*://one|wallet/consume/scan", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/consume/scan", "com.didi.payment.utilities.scan.CsScanActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/credit_card_list", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/credit_card_list", "com.didi.payment.wallet.global.wallet.view.view.home.v2.credit.BankCardListActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/cropimage", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/cropimage", "com.didi.payment.base.view.webview.util.image.CropActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_account_appeal", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_account_appeal", "com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.PhoneAppealActivity", null, 0, 0, false), map);
        // The target, MulHomeSwitch, comes from a different package from the other handlers.
        put(".*://one|wallet/ddw_backhome", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_backhome", "com.didi.consume.router.MulHomeSwitch", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_boleto_orderlist", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_boleto_orderlist", "com.didi.payment.utilities.v2.list.BoletoOrderListActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_boleto_result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_boleto_result", "com.didi.payment.utilities.v2.result.BoletoOrderResultActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_boleto_result_polling", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_boleto_result_polling", "com.didi.payment.utilities.v2.countdown.CountdownLoadingActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_dda_manager", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_dda_manager", "com.didi.payment.utilities.v2.managerdda.ManagerDdaActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_deleteaccount", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_deleteaccount", "com.didi.wallet.delete.account.delete.DeleteAccountActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // This handler ends in true while also carrying WalletRouterInterceptor.
        put(".*://one|wallet/ddw_driver_apply_card_dialog", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_driver_apply_card_dialog", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.DriverApplyCardDialogHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, true), map);
        put(".*://one|wallet/ddw_error_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_error_page", "com.didi.payment.wallet.global.wallet.view.activity.WalletFaultLandingActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_freeze_alert", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_freeze_alert", "com.didi.payment.wallet.global.wallet.view.view.home.v3.route.HomeFreezeHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_hub_migration_result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_hub_migration_result", "com.didi.payment.wallet.global.hubMigration.MigrationResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_installment_enter", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_installment_enter", InstallmentEnterHandler.class, null, 0, 0, false), map);
        put(".*://one|wallet/ddw_installment_guide", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_installment_guide", "com.didi.payment.utilities.installment.InstallmentGuideActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_installment_home", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_installment_home", "com.didi.payment.utilities.installment.InstallmentMainActivity", null, 0, 0, false), map);
        // It is one of the activities in this block registered with null interceptors, alongside
        // ddw_account_appeal, the boleto list and result pages and the installment pages.
        put(".*://one|wallet/ddw_jud_block", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_jud_block", "com.didi.payment.wallet.global.wallet.view.activity.jud.FinJudPageActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_kyc_address", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_kyc_address", KycAddressRouterHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_kyc_preblock", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_kyc_preblock", "com.didi.payment.wallet.global.wallet.view.view.home.v3.route.HomeKycPreBlockHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_kyc_setting", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_kyc_setting", "com.didi.payment.wallet.global.wallet.view.activity.WalletCertificationCenterActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_login_cpf_valid", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_login_cpf_valid", "com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.VerifyCpfActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_occupy_result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_occupy_result", "com.didi.payment.kycservice.cpf.ReleaseCpfResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_accountstatus", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_penalty_accountstatus", "com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_ato", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_penalty_ato", PenaltyRcvHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_cpf_status", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_penalty_cpf_status", "com.didi.payment.wallet.global.wallet.penalty.PenaltyCpfValidationActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_flow", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_penalty_flow", PenaltyFlowHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_force_address", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_penalty_force_address", PenaltyAddressHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_penalty_result", "com.didi.payment.wallet.global.wallet.penalty.UploadResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_reviewdetail", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_penalty_reviewdetail", "com.didi.payment.wallet.global.wallet.penalty.PenaltyReviewDetailActivity", null, 0, 0, false), map);
        put(".*://one|wallet/ddw_penalty_wealth", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/ddw_penalty_wealth", "com.didi.payment.wallet.global.wallet.penalty.PenaltyWealthActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_risk_control", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_risk_control", "com.didi.payment.wallet.global.wallet.view.view.home.v3.route.HomeRiskHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddw_sku_freeze_alert", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddw_sku_freeze_alert", "com.didi.payment.wallet.global.router.SkuFreezeHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/ddwresult", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/ddwresult", "com.didi.payment.diff_soda.drouter.TopupDetailHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/dimina_enter", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/dimina_enter", "com.didi.wallet.dimina.view.WalletDiminaActivity", null, 0, 0, false), map);
        // It ends in true and carries WalletRouterInterceptor, like the driver apply-card dialog
        // handler above.
        put(".*://one|wallet/face_verify", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/face_verify", "com.didi.payment.wallet.global.router.FaceVerifyHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, true), map);
        put(".*://one|wallet/fastpay_setting", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/fastpay_setting", "com.didi.payment.wallet.global.router.WFastPayHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/fintech_resources_page", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/fintech_resources_page", FinTechResourcesDialogHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The handler key ".../fintech_resources_page" and the activity key
        // ".../fintech_resources_page_activity" are distinct strings, so each gets its own entry
        // and target.
        put(".*://one|wallet/fintech_resources_page_activity", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/fintech_resources_page_activity", "com.didi.payment.base.view.activity.FinTechResourcesActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/fintech_token_check", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/fintech_token_check", FinTokenCheckHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/freeze/dialog", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/freeze/dialog", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.FreezeHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/home_more", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/home_more", "com.didi.payment.wallet.global.wallet.view.activity.WalletMainListSettingActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // This handler ends in true behind WalletRouterInterceptor, unlike the neighbouring
        // kyc_cpf_used handler, which passes false.
        put(".*://one|wallet/kyc_common", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/kyc_common", SignUpHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, true), map);
        put(".*://one|wallet/kyc_cpf_used", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/kyc_cpf_used", "com.didi.payment.kycservice.router.KycCpfUsedHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/kyc_platform_result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/kyc_platform_result", "com.didi.payment.kycservice.platform.KycPlatformResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // It reuses the interceptor pair WalletRouterInterceptor, SignUpInterceptor with the same
        // order as the full_kyc_channel entry.
        put(".*://one|wallet/kyc_status", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/kyc_status", "com.didi.payment.wallet.global.wallet.view.view.home.v2.handler.WalletKycHandler", new Object[]{WalletRouterInterceptor.class, "com.didi.payment.kycservice.interceptor.SignUpInterceptor"}, 0, 0, false), map);
        put(".*://one|wallet/nativewallet", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/nativewallet", WalletSideBarHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/new_pix_key_manager", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/new_pix_key_manager", "com.didi.payment.kycservice.key.list.PixKeyListActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/nightly_limit_setting", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/nightly_limit_setting", "com.didi.payment.wallet.global.wallet.view.activity.WalletNightlyLimitActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/penalty_cashin_block", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/penalty_cashin_block", HomePenaltyCenterHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/penalty_documents", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/penalty_documents", "com.didi.payment.wallet.global.wallet.penalty.PenaltyDocumentActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/penalty_error", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/penalty_error", "com.didi.payment.wallet.global.wallet.penalty.PenaltyResultActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/penalty_income", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/penalty_income", "com.didi.payment.wallet.global.wallet.penalty.PenaltyIncomeActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/penalty_index", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/penalty_index", "com.didi.payment.wallet.global.wallet.penalty.PenaltyHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/pix_contact", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/pix_contact", "com.didi.payment.kycservice.kyc.ContactPermissionActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // This is the only entry that uses PixKeyManagerInterceptor, listed after
        // WalletRouterInterceptor. Its neighbour, pix_key_register, has WalletRouterInterceptor
        // alone.
        put(".*://one|wallet/pix_key_manager", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/pix_key_manager", "com.didi.payment.kycservice.handler.PixKeyListHandler", new Object[]{WalletRouterInterceptor.class, "com.didi.payment.kycservice.interceptor.PixKeyManagerInterceptor"}, 0, 0, false), map);
        put(".*://one|wallet/pix_key_register", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/pix_key_register", "com.didi.payment.kycservice.router.PixKeyCreateListHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/pix_register", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/pix_register", "com.didi.payment.kycservice.handler.KycServiceHandler", new Object[]{WalletRouterInterceptor.class, "com.didi.payment.kycservice.interceptor.SignUpInterceptor"}, 0, 0, false), map);
        put(".*://one|wallet/prepaid_setting", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/prepaid_setting", "com.didi.payment.wallet.global.prepaidcard.PrepaidSettingActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // It is another handler ending in true.
        put(".*://one|wallet/prepaycard_banner", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/prepaycard_banner", "com.didi.payment.wallet.global.prepaidcard.PrepaidCommonHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, true), map);
        put(".*://one|wallet/rcvresult", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/rcvresult", "com.didiglobal.pay.rcv.ui.RCVResultActivity", null, 0, 0, false), map);
        put(".*://one|wallet/register", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/register", "com.didi.payment.kycservice.handler.KycCreateAccountHandler", new Object[]{WalletRouterInterceptor.class, "com.didi.payment.kycservice.interceptor.SignUpInterceptor"}, 0, 0, false), map);
        put(".*://one|wallet/risk_control", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/risk_control", "com.didi.payment.wallet.global.riskcontrol.RiskControlHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, true), map);
        // It ends in true but passes null interceptors.
        put(".*://one|wallet/show_web_popup", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/show_web_popup", FntWebPopupHandler.class, null, 0, 0, true), map);
        // The handler key ".../topup_amount", the activity key ".../wallet_topup_amount" and the
        // fixed-scheme ".../payment_topup_amount" key are three separate entries with different
        // targets.
        put(".*://one|wallet/topup_amount", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/topup_amount", "com.didi.payment.wallet.global.router.WalletTopupAmountHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/topup_banktransfer", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/topup_banktransfer", "com.didi.payment.wallet.global.useraccount.topup.banktransfer.view.activity.WalletBankTransferActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/topup_boleto_zipcode", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/topup_boleto_zipcode", "com.didi.payment.wallet.global.useraccount.topup.boleto.addresspatch.view.activities.WalletBoletoPatchAddressActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/topup_channel_old", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/topup_channel_old", "com.didi.payment.wallet.global.wallet.view.activity.WalletTopUpChannelActivityOldServer", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The handler has null interceptors, in a block where nearly every other entry uses
        // WalletRouterInterceptor.
        put(".*://one|wallet/towalletotherapp", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/towalletotherapp", WalletToOtherAppHandler.class, null, 0, 0, false), map);
        put(".*://one|wallet/transparent_activity", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/transparent_activity", "com.didi.payment.wallet.password.TransparentActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/v0_balance", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/v0_balance", "com.didi.payment.wallet.global.wallet.view.activity.WalletNewBalanceActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/wallet_address_list", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/wallet_address_list", "com.didi.payment.wallet.global.useraccount.topup.boleto.addresspatch.view.activities.WalletAddressListActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/wallet_survey_dialog", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/wallet_survey_dialog", "com.didi.payment.commonsdk.commonview.activity.SurveyAndInputActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/wallet_topup_amount", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/wallet_topup_amount", "com.didi.payment.wallet.global.wallet.view.activity.WalletTopUpAmountActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://one|wallet/zxing_bar_code", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one|wallet", "/zxing_bar_code", "com.didi.payment.utilities.zxing.ZXingBarCodeActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The host text here is written "wallet|one", the reverse of the "one|wallet" used above.
        // The key string therefore differs textually from the earlier forms even for the same
        // path.
        put(".*://wallet|one/devicemanagement", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "wallet|one", "/devicemanagement", "com.didi.global.fintech.membership.device.WMDeviceManagementActivity", null, 0, 0, false), map);
        // ".*" + "://" + "wallet|one" + "/pixkeycreate" gives the key. It carries
        // WalletRouterInterceptor, unlike devicemanagement just above.
        put(".*://wallet|one/pixkeycreate", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "wallet|one", "/pixkeycreate", "com.didi.payment.kycservice.key.create.PixKeyCreateActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put(".*://wallet|one/pixkeydetail", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "wallet|one", "/pixkeydetail", "com.didi.payment.kycservice.key.detail.PixKeyDetailActivity", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The scheme text in the key and the scheme argument must stay identical. These three
        // entries share it along with host "landscape", and all have null interceptors.
        put("cashiernewsdk99|cashiernewsdk99://landscape/bindbank/99balance", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("cashiernewsdk99|cashiernewsdk99", "landscape", "/bindbank/99balance", "com.didi.payment.base.sign.backhandler.NineNineBalanceSignBackHandler", null, 0, 0, false), map);
        put("cashiernewsdk99|cashiernewsdk99://landscape/bindbank/nubank", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("cashiernewsdk99|cashiernewsdk99", "landscape", "/bindbank/nubank", "com.didi.payment.creditcard.nubank.NubankAuthBackHandler", null, 0, 0, false), map);
        put("cashiernewsdk99|cashiernewsdk99://landscape/sign/callback", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("cashiernewsdk99|cashiernewsdk99", "landscape", "/sign/callback", TicketSignBackHandler.class, null, 0, 0, false), map);
        // ".*.*" comes from host ".*" followed directly by path ".*", giving "dhttp|dhttps" +
        // "://" + ".*" + ".*". The key therefore fixes only the scheme.
        put("dhttp|dhttps://.*.*", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("dhttp|dhttps", ".*", ".*", "com.didi.payment.wallet.global.router.WalletHttpHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The scheme is the fixed text "globalonetravel", while the host is the pattern
        // "one|wallet". The first int is 1, as on the three-path top-up entry above.
        put("globalonetravel://one|wallet/payment_topup_amount", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("globalonetravel", "one|wallet", "/payment_topup_amount", "com.didi.payment.wallet.open.TopUpAmountHandler", new Class[]{WalletRouterInterceptor.class}, 1, 0, false), map);
        // This is the longest key. It is one entry joining six scheme alternatives, three host
        // alternatives and five path alternatives, each path ending in ".*". All of them lead to
        // FlutterRouterHandler behind WalletRouterInterceptor.
        put("guaranaonetravel|globalonetravel|globalonetravel|taxis99onetravel|pay99|pay99logic://one|ride|wallet(/safety/.*)|(/delivery/.*)|(/login/.*)|(/btc/.*)|(/country_code/.*)", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("guaranaonetravel|globalonetravel|globalonetravel|taxis99onetravel|pay99|pay99logic", "one|ride|wallet", "(/safety/.*)|(/delivery/.*)|(/login/.*)|(/btc/.*)|(/country_code/.*)", "com.didi.payment.diff_soda.flutter.FlutterRouterHandler", new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        // The key is "http?|https?" + "://" + ".*" + ".*", leaving host and path fully open. It
        // carries WalletRouterInterceptor.
        put("http?|https?://.*.*", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("http?|https?", ".*", ".*", WalletWebHandler.class, new Class[]{WalletRouterInterceptor.class}, 0, 0, false), map);
        put("wallet://flutter.*", RouterMeta.build(RouterMeta.HANDLER).assembleRouter("wallet", "flutter", ".*", WalletFlutterRouterHandler.class, null, 0, 0, false), map);
        // The generated list above lacks these @Router classes of the app; their entries are
        // written here from the annotations, the way the generator writes them.
        put(".*://one/ddw_pay_authorization_action", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one", "/ddw_pay_authorization_action", FinAuthActionHandler.class, null, 0, 0, true), map);
        put(".*://one/ddw_pay_authorization_home", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/ddw_pay_authorization_home", "com.didi.payment.auth.FinAuthMainActivity", null, 0, 0, false), map);
        put(".*://one/ddw_pay_authorization_manage", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/ddw_pay_authorization_manage", "com.didi.payment.auth.FinAuthManageActivity", null, 0, 0, false), map);
        put(".*://one/wx_pay_guide_page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", "one", "/wx_pay_guide_page", "com.didi.payment.wxpay.WxPayGuideActivity", null, 0, 0, false), map);
        put(".*://one|wallet/diff/index", RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", "one|wallet", "/diff/index", SodaDiff.class, null, 0, 0, false), map);
    }
}
