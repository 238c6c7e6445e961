/*
 * Registers service implementations with the router's metadata store: load fills the caller's map
 * by building one RouterMeta of type SERVICE for each binding and passing it to the inherited put
 * along with a key and the map. A key is either an interface class literal or a fully qualified
 * interface name as a string. An implementation is likewise either a class literal or a name
 * string. Several keys get more than one binding, each with its own string: IFlutterCallNative,
 * MarketingSceneService and the survey dialog service. The class keeps no state; everything it
 * produces goes into the map passed to load.
 */
package com.didi.drouter.loader.host;

import androidx.core.util.Consumer;

import com.didi.consume.router.ConsumeService;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.didi.global.fintech.cashier.mealvoucher.spi.GlobalMealVoucherProvider;
import com.didi.global.fintech.service.AppLifecycleListener;
import com.didi.global.fintech.service.FlutterRouterService;
import com.didi.global.fintech.service.OmegaChannelService;
import com.didi.global.fintech.service.TrackService;
import com.didi.global.fintech.service.http.CommonNetInterface;
import com.didi.global.fintech.service.http.HttpHeaderService;
import com.didi.global.fintech.service.http.HttpService;
import com.didi.global.fintech.service.page_finish.PageFinishInterceptor;
import com.didi.global.fintech.service.web.WebLocalService;
import com.didi.global.fintech.service.web.WebUAService;
import com.didi.global.wallet.service.flutter.IFlutterCallNative;
import com.didi.global.wallet.service.function.AppVersionService;
import com.didi.global.wallet.service.function.CountryListService;
import com.didi.global.wallet.service.function.CreateOrderService;
import com.didi.global.wallet.service.function.GsonProviderService;
import com.didi.global.wallet.service.function.JumpLoginService;
import com.didi.global.wallet.service.function.ShareService;
import com.didi.global.wallet.service.function.TerminalIdService;
import com.didi.payment.app.AppWalletButtonConfig;
import com.didi.payment.base.hybird.WalletBridgeInterface;
import com.didi.payment.base.penalty.AddressPopupImpl;
import com.didi.payment.base.service.IAddressPopupService;
import com.didi.payment.base.service.IConsumeService;
import com.didi.payment.base.service.ICreditCardService;
import com.didi.payment.base.service.IHomeService;
import com.didi.payment.base.service.IKycService;
import com.didi.payment.base.service.IPaymentService;
import com.didi.payment.base.service.IPopupConsultService;
import com.didi.payment.base.service.IUtilitiesService;
import com.didi.payment.base.view.webview.fusion.model.IWebUrlDispatcher;
import com.didi.payment.commonsdk.impl.CDISceneServiceImpl;
import com.didi.payment.commonsdk.impl.InstallmentSceneServiceImpl;
import com.didi.payment.creditcard.global.CreditCardService;
import com.didi.payment.creditcard.mealvoucher.IGlobalMealVoucherApi;
import com.didi.payment.creditcard.open.GlobalCreditCardProvider;
import com.didi.payment.creditcard.open.IGlobalCreditCardApi;
import com.didi.payment.diff_soda.net.CommonNetLmp;
import com.didi.payment.diff_soda.rpc.MxHttpHeaderProvider;
import com.didi.payment.diff_soda.rpc.service.MxChannelTrackProvider;
import com.didi.payment.diff_soda.ui.GoGlobalWalletButtonConfig;
import com.didi.payment.diff_soda.ui.MxSodaDrawerDialogConfig;
import com.didi.payment.diff_soda.ui.MxSodaSystemDialogConfig;
import com.didi.payment.diff_soda.ui.MxSodaWalletButtonConfig;
import com.didi.payment.diff_soda.ui.MxSodaWalletNavigationConfig;
import com.didi.payment.diff_soda.ui.MxSodaWalletNumKeyboardConfig;
import com.didi.payment.diff_soda.ui.SodaButtonConfig;
import com.didi.payment.diff_soda.web.MxWebLocalService;
import com.didi.payment.diff_soda.web.WebUAProvider;
import com.didi.payment.fintech.FintechButtonConfig;
import com.didi.payment.home.WalletHomeService;
import com.didi.payment.marketing.service.MarketingSceneService;
import com.didi.payment.utilities.UtilitiesService;
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.PopupConsultServiceImpl;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.topup.FlutterCallNativeEnterPassword;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.topup.FlutterCallNativeFuidLogin;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.topup.FlutterCallNativeRiskCheck;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.topup.FlutterCallNativeUnitConversion;
import com.didi.payment.wallet.password.OpenCertificationManager;
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig;
import com.didi.payment.wallet_ui.config.IDialogSystemConfig;
import com.didi.payment.wallet_ui.config.IWalletButtonConfig;
import com.didi.payment.wallet_ui.config.IWalletNavigationConfig;
import com.didi.payment.wallet_ui.keyboard.config.IWalletNumKeyboardConfig;
import com.didi.payment.wallet_ui.web.IFintechWeb;
import com.didi.payment.web.WebUrlDispatcherImpl;
import com.didi.sdk.global.PaymentService;
import com.didiglobal.pay.paysecure.OpenCertificationListener;
import com.pribeno.diff_base.base.IWebViewListener;
import com.pribeno.diff_base.provider.WebViewListenerProvider;
import com.pribeno.diff_base.web.FintechWebProvider;
import com.wallet.flutter.wallet_flutter.base.FlutterGsonProvider;

import java.util.Map;

/**
 * Subclasses MetaLoader to reuse its put; it declares no fields, so all of its output lands in the
 * map given to load.
 */
public class ServiceLoader extends MetaLoader {

    /**
     * Every call passes the same apps map through to put. Each entry pairs one interface class
     * with one implementation class and a string. Only a class not in the build (left out, not in
     * the tree, or a stand-in in stubs/) is given by its name. All generated entries share the
     * same trailing null, 0, 0, so only the implementation class and the string tell entries apart.
     */
    @Override
    public void load(Map apps) {
        // The key is androidx's general-purpose Consumer interface, not one of the service
        // interfaces below; its string WalletDiminaImpl is the simple name of the implementation
        // it is paired with.
        put(Consumer.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.wallet.dimina.WalletDiminaImpl",
                        "WalletDiminaImpl", null, 0, 0), apps);
        // The CAF document-capture bridge (its module is not in the tree; stubs/ has its stand-in).
        put(WalletBridgeInterface.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("caf.CafDocumentCapture",
                        "WalletCafGenerate", null, 0, 0), apps);
        // The interface is a class literal but the implementation is a name string, so the
        // compiler checks only the key; a typo in the implementation name still compiles.
        put(AppLifecycleListener.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didiglobal.pay.monitor.monitor.BackgroundMonitor",
                        "", null, 0, 0), apps);
        // Here the key and the implementation are both strings, so this file has no compile-time
        // tie to either type, and an IDE rename of either class will not update these names.
        put("com.didi.global.fintech.service.ClientIdService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.ClientIdProvider",
                        "", null, 0, 0), apps);
        // Same string-for-string form as the entry above, under a different key name, so the two
        // bindings never share a key.
        put("com.didi.global.fintech.service.FlutterRegisterService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.wallet.flutter.wallet_flutter.WalletFlutterRegister",
                        "", null, 0, 0), apps);
        put(FlutterRouterService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.wallet.flutter.wallet_flutter.router.FlutterRouterProvider",
                        "", null, 0, 0), apps);
        // walletFlutter is passed here and also for HttpService, CountryListService,
        // CreateOrderService and ShareService; each of those five keys has just this one binding
        // in load.
        put(TrackService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.WalletTrackProvider",
                        "walletFlutter", null, 0, 0), apps);
        // A class literal for the implementation, so the compiler checks that CommonNetLmp exists
        // and an IDE rename carries through to this entry.
        put(CommonNetInterface.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(CommonNetLmp.class,
                        "", null, 0, 0), apps);
        put(HttpService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.WalletHttpProviderF",
                        "walletFlutter", null, 0, 0), apps);
        // PageFinishInterceptor is the only interceptor key in load, bound with the string
        // sofiPayConfirm.
        put(PageFinishInterceptor.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.global.fintech.cashier.lib.sofibridge.payresult.SofiPayFinishInterceptor",
                        "sofiPayConfirm", null, 0, 0), apps);
        // The key name must be spelled exactly as the interface's fully qualified name, because
        // nothing here checks it against a real type.
        put("com.didi.global.fintech.service.toast.ToastService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.ToastProvider",
                        "", null, 0, 0), apps);
        // First of five IFlutterCallNative bindings under the same class key; any new binding for
        // this interface needs a string not used by countryCode or the four brazilFintech strings
        // below.
        put(IFlutterCallNative.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.creditcard.global.v2.activity.FlutterCallNativeCounty",
                        "countryCode", null, 0, 0), apps);
        // From here on the IFlutterCallNative implementations are class literals from the wallet
        // home topup package, unlike the first one, which is a name string.
        put(IFlutterCallNative.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FlutterCallNativeEnterPassword.class,
                        "brazilFintechEnterPassword", null, 0, 0), apps);
        put(IFlutterCallNative.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FlutterCallNativeFuidLogin.class,
                        "brazilFintechLogin", null, 0, 0), apps);
        put(IFlutterCallNative.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FlutterCallNativeRiskCheck.class,
                        "brazilFintechRiskCheck", null, 0, 0), apps);
        // Last IFlutterCallNative entry; the keys that follow go back to one binding each.
        put(IFlutterCallNative.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FlutterCallNativeUnitConversion.class,
                        "brazilFintechUnitConversion", null, 0, 0), apps);
        // AppVersionService through TerminalIdService are six keys from the wallet service
        // function package, each bound once and listed in alphabetical order.
        put(AppVersionService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.AppVersionProvider",
                        "", null, 0, 0), apps);
        put(CountryListService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.provider.WalletCountryListProviderF",
                        "walletFlutter", null, 0, 0), apps);
        put(CreateOrderService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.consume.provider.order.CreateOrderProviderF",
                        "walletFlutter", null, 0, 0), apps);
        put(JumpLoginService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.JumpLoginProvider",
                        "", null, 0, 0), apps);
        put(ShareService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.provider.WalletShareProviderF",
                        "walletFlutter", null, 0, 0), apps);
        put(TerminalIdService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.base.provider.TerminalIdProvider",
                        "", null, 0, 0), apps);
        // Three bindings share this string key, and the name is repeated verbatim on each, so a
        // typo in one would put that dialog under a different key from the other two.
        put("com.didi.global.wallet.service.function.surveydialog.SurveyDialogService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.surveydialog.BindCardSurveyDialogProvider",
                        "bind_card_survey_dialog", null, 0, 0), apps);
        // The string is the implementation's class name prefix in snake case:
        // CashierSurveyDialogProvider gives cashier_survey_dialog, as BindCardSurveyDialogProvider
        // gives bind_card_survey_dialog and KycSurveyDialogProvider gives kyc_survey_dialog.
        put("com.didi.global.wallet.service.function.surveydialog.SurveyDialogService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.surveydialog.CashierSurveyDialogProvider",
                        "cashier_survey_dialog", null, 0, 0), apps);
        put("com.didi.global.wallet.service.function.surveydialog.SurveyDialogService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.surveydialog.KycSurveyDialogProvider",
                        "kyc_survey_dialog", null, 0, 0), apps);
        // One of three button configurations, each under its own key: AppWalletButtonConfig to
        // SodaButtonConfig here, FintechButtonConfig to GoGlobalWalletButtonConfig and
        // IWalletButtonConfig to MxSodaWalletButtonConfig further down.
        put(AppWalletButtonConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(SodaButtonConfig.class,
                        "", null, 0, 0), apps);
        put("com.didi.payment.base.screenshot.IRegisterScreenShotFirstListener",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.wallet.global.risk.RiskScreenShotImpl",
                        "", null, 0, 0), apps);
        // From here through IWalletHomeDelegate the keys are payment base service interfaces, each
        // bound once; IKycService's implementation is a name string, and ISkuFreezeService and
        // IWalletHomeDelegate use strings on both sides.
        put(IAddressPopupService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(AddressPopupImpl.class,
                        "", null, 0, 0), apps);
        put(IConsumeService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(ConsumeService.class,
                        "", null, 0, 0), apps);
        put(ICreditCardService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(CreditCardService.class,
                        "", null, 0, 0), apps);
        put(IHomeService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(WalletHomeService.class,
                        "", null, 0, 0), apps);
        put(IKycService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.kycservice.router.WalletKycService",
                        "", null, 0, 0), apps);
        put(IPaymentService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(PaymentService.class,
                        "", null, 0, 0), apps);
        put("com.didi.payment.base.service.ISkuFreezeService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.wallet.global.skuFreeze.SkuFreezeService",
                        "", null, 0, 0), apps);
        put(IUtilitiesService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(UtilitiesService.class,
                        "", null, 0, 0), apps);
        put("com.didi.payment.base.service.IWalletHomeDelegate",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.wallet.global.wallet.delegate.WalletHomeDelegate",
                        "", null, 0, 0), apps);
        put(IWebUrlDispatcher.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(WebUrlDispatcherImpl.class,
                        "", null, 0, 0), apps);
        put("com.didi.payment.base.web.WebLongScreenShotService",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.spi.WebLongScreenShotServiceImpl",
                        "", null, 0, 0), apps);
        // Both API keys here come from the creditcard package; their providers are class literals,
        // with GlobalMealVoucherProvider imported from the cashier meal voucher spi package.
        put(IGlobalMealVoucherApi.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(GlobalMealVoucherProvider.class,
                        "", null, 0, 0), apps);
        put(IGlobalCreditCardApi.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(GlobalCreditCardProvider.class,
                        "", null, 0, 0), apps);
        put(FintechButtonConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(GoGlobalWalletButtonConfig.class,
                        "", null, 0, 0), apps);
        // Seven MarketingSceneService bindings follow, one per scene string; each string ends in
        // _scene, and all but this first one start with wallet_. Five implementations are name
        // strings; only CDISceneServiceImpl and InstallmentSceneServiceImpl are class literals the
        // compiler checks.
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.global.fintech.cashier.core.spi.GlobalCashierPaySuccessSceneServiceImpl",
                        "cashier_pay_success_scene", null, 0, 0), apps);
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.impl.BoletoSceneServiceImpl",
                        "wallet_boleto_scene", null, 0, 0), apps);
        // The naming pattern in a worked case: wallet_cdi_scene pairs with CDISceneServiceImpl,
        // just as wallet_boleto_scene pairs with BoletoSceneServiceImpl above.
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(CDISceneServiceImpl.class,
                        "wallet_cdi_scene", null, 0, 0), apps);
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.impl.HomeSceneServiceImpl",
                        "wallet_home_scene", null, 0, 0), apps);
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(InstallmentSceneServiceImpl.class,
                        "wallet_installment_scene", null, 0, 0), apps);
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.impl.PayResultSceneServiceImpl",
                        "wallet_pay_result_scene", null, 0, 0), apps);
        // Last scene binding; a new scene needs a string not used by the six entries before it.
        put(MarketingSceneService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.payment.commonsdk.impl.PixHomeSceneServiceImpl",
                        "wallet_pix_home_scene", null, 0, 0), apps);
        // Five wallet_ui configuration interfaces (drawer dialog, system dialog, button,
        // navigation and number keyboard) are each bound by class literal to the matching MxSoda
        // class.
        put(IDialogDrawerConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxSodaDrawerDialogConfig.class,
                        "", null, 0, 0), apps);
        put(IDialogSystemConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxSodaSystemDialogConfig.class,
                        "", null, 0, 0), apps);
        put(IWalletButtonConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxSodaWalletButtonConfig.class,
                        "", null, 0, 0), apps);
        put(IWalletNavigationConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxSodaWalletNavigationConfig.class,
                        "", null, 0, 0), apps);
        // IWalletNumKeyboardConfig comes from the keyboard config package rather than the config
        // package of the four entries before it.
        put(IWalletNumKeyboardConfig.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxSodaWalletNumKeyboardConfig.class,
                        "", null, 0, 0), apps);
        // Key and implementation are both name strings from the sdk global package, the same
        // package as the PaymentService class literal bound above.
        put("com.didi.sdk.global.IDidiGlobalPayApi",
                RouterMeta.build(RouterMeta.SERVICE).assembleService("com.didi.sdk.global.DidiGlobalPayProvider",
                        "", null, 0, 0), apps);
        put(OpenCertificationListener.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(OpenCertificationManager.class,
                        "", null, 0, 0), apps);
        // Last entry before the closing group introduced by the comment below; the key and its
        // provider both come from the diff_base package tree.
        put(IWebViewListener.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(WebViewListenerProvider.class,
                        "", null, 0, 0), apps);
        // The generated list above lacks these @Service classes of the app; their entries are
        // written here from the annotations, the way the generator writes them (cache = 2 keeps
        // one instance).
        put(IFintechWeb.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FintechWebProvider.class,
                        "", null, 0, 0), apps);
        // Still passes 0 as the last argument; the next three entries pass 2 instead.
        put(GsonProviderService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(FlutterGsonProvider.class,
                        "", null, 0, 0), apps);
        // HttpHeaderService, OmegaChannelService and WebLocalService are the only bindings in load
        // whose last argument is 2; every other entry passes 0 there.
        put(HttpHeaderService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxHttpHeaderProvider.class,
                        "", null, 0, 2), apps);
        put(OmegaChannelService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxChannelTrackProvider.class,
                        "", null, 0, 2), apps);
        // Third and last entry ending in 2; WebUAService below goes back to 0 although it is also
        // a web service key.
        put(WebLocalService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(MxWebLocalService.class,
                        "", null, 0, 2), apps);
        put(WebUAService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(WebUAProvider.class,
                        "", null, 0, 0), apps);
        // Closing entry of load; like the other six in this last group it uses class literals for
        // both key and implementation, so renaming or removing either type stops compilation.
        put(IPopupConsultService.class,
                RouterMeta.build(RouterMeta.SERVICE).assembleService(PopupConsultServiceImpl.class,
                        "", null, 0, 0), apps);
    }
}
