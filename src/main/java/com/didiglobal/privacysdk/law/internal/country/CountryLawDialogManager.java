/*
 * Drives the country legal-notice pop-up. It asks the server for a country's notice, checks the
 * reply, shows a LawDialog, and reports the user's choice to the server and to local storage. A
 * request passes through postTaskDelayed (optional), showLawPopDialog, getLegalNotice,
 * showLawPopDialogWithContent and showLawDialog, and each step reports an early exit to the
 * CountryLawDialogListener. It calls onDialogNoNeedDisplay(false) when the activity is gone,
 * onDialogNoNeedDisplay(true) when nothing needs showing, and onDialogDisplayFailed on a network
 * error or incomplete data. All state is static: lastCountry plus the dialogPending, dialogShowing
 * and forceDialogShowing flags, which callers read and write through the getters and setters
 * below.
 */
package com.didiglobal.privacysdk.law.internal.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.rpc.RpcService;
import com.didiglobal.privacysdk.GlobalPrivacySDK;
import com.didiglobal.privacysdk.R;
import com.didiglobal.privacysdk.law.country.response.CountryLawDialogListener;
import com.didiglobal.privacysdk.law.country.response.CountryLegalNotice;
import com.didiglobal.privacysdk.law.internal.LawAgreeLocalManager;
import com.didiglobal.privacysdk.law.internal.PrivacySpUtils;
import com.didiglobal.privacysdk.law.internal.dialog.LawDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryLawDialogManager {
    public static final Logger logger = LoggerFactory.getLogger("LocationChangeLawDialogManager");

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Values sent as "status" to the set call; only STATUS_AGREE also writes the local agree
     * record.
     */
    public static final int STATUS_AGREE = 1;
    public static final int STATUS_REJECT = 2;

    /**
     * Country of the most recently shown dialog. It is set when a dialog is shown, not when the
     * user answers, and stays empty until the first show.
     */
    public static String lastCountry = "";

    /**
     * Sends the choice to the server and, for an agree, records it locally; see
     * saveLegalNoticeChoice.
     */
    public static void submitLegalNotice(FragmentActivity activity, int popUpType, String country, int status) {
        saveLegalNoticeChoice(activity, popUpType, country, status);
    }

    /**
     * Fetches the notice for a country and the app id. Gson maps the JSON reply onto
     * CountryLegalNotice and passes it to callBack, and an IOException is passed on unchanged.
     */
    public static void getLegalNotice(FragmentActivity activity, int popUpType, String country, RpcService.Callback<CountryLegalNotice> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("country", country);
        params.put("app_id", GlobalPrivacySDK.getAppId(activity));
        Bff.call(new IBffProxy.Ability.Builder(activity, "pmc/getLegalPopUp")
                .setParams(params)
                .setCallback(new RpcService.Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        CountryLegalNotice response = new Gson().fromJson(jsonObject, CountryLegalNotice.class);
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        callBack.onFailure(e);
                    }
                })
                .build());
    }

    /**
     * Reports the choice without waiting for the result. The reply, success or failure, is only
     * logged, so a failed request is neither retried nor reported to callers.
     */
    public static void requestLegalNoticeSet(Context context, int popUpType, String country, int status) {
        IBffProxy.Ability.Builder builder = new IBffProxy.Ability.Builder(context, "pmc/setLegalPopUp");
        Map<String, Object> params = new HashMap<>();
        params.put("country", country);
        params.put("app_id", GlobalPrivacySDK.getAppId(context));
        params.put("status", status);
        builder.setParams(params);
        builder.setCallback(new RpcService.Callback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonObject) {
                getLogger().info("location change setLegalNotice response success, status = " + status);
            }

            @Override
            public void onFailure(IOException e) {
                getLogger().info("location change setLegalNotice response failure, status = " + status);

            }
        });
        Bff.call(builder.build());
    }

    public static String getFirstLocationCountry(Context context) {
        return PrivacySpUtils.getFirstLocationCountryForUser(context);
    }

    public static String getLastCountry() {
        return lastCountry;
    }

    /**
     * The server call and the local write are independent. The agree record is written as soon as
     * the request is queued, whatever the reply, and a reject writes nothing locally.
     */
    public static void saveLegalNoticeChoice(FragmentActivity activity, int popUpType, String country, int status) {
        requestLegalNoticeSet(activity, popUpType, country, status);
        if (status == STATUS_AGREE) {
            LawAgreeLocalManager.setAgreeLawForUser(activity, country);
        }
    }

    public static void setFirstLocationCountry(Context context, String firstLocationCountry) {
        PrivacySpUtils.setFirstLocationCountryForUser(context, firstLocationCountry);
    }

    public static void showLawPopDialog(final FragmentActivity activity,
            final String country,
            final CountryLawDialogListener onDialogClickListener, boolean forceShow) {
        // Overload that passes 10401 as popUpType.
        showLawPopDialog(activity, 10401, country, onDialogClickListener, forceShow);
    }

    public static void showLawPopDialog(final FragmentActivity activity,
            int popUpType,
            final String country,
            final CountryLawDialogListener onDialogClickListener, boolean forceShow) {
        // When the activity is null or finishing, the listener gets false, so callers can tell
        // this case apart from a country already agreed to.
        if (activity == null || activity.isFinishing()) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(false);
            }
            return;
        }

        // Has agree
        if (LawAgreeLocalManager.hasAgreeLawForUser(activity, country)) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(true);
            }
            return;
        }

        getLegalNotice(activity, popUpType, country, new RpcService.Callback<CountryLegalNotice>() {
            @Override
            public void onSuccess(final CountryLegalNotice legalPopUp) {
                // The reply arrives asynchronously, so the activity is checked again before any UI
                // work.
                if (activity == null || activity.isFinishing()) {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onDialogNoNeedDisplay(false);
                    }
                    return;
                }
                // A non-zero error code or a reply without legalNoticeData counts as a display
                // failure, not as nothing to show.
                if (legalPopUp == null || legalPopUp.getErrorCode() != 0 || legalPopUp.legalNoticeData == null) {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onDialogDisplayFailed();
                    }
                    return;
                }

                showLawPopDialogWithContent(activity, country, legalPopUp, onDialogClickListener, forceShow);
            }

            @Override
            public void onFailure(IOException e) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogDisplayFailed();
                }
            }
        });
    }

    /**
     * Shows the law dialog for the given notice data if it asks for a pop-up.
     *
     * @param legalPopUp the notice data to display
     * @param forceShow whether the dialog is tracked as a forced dialog
     */
    public static void showLawPopDialogWithContent(final FragmentActivity activity,
            final String country, final CountryLegalNotice legalPopUp,
            final CountryLawDialogListener onDialogClickListener, boolean forceShow) {
        // activity is finish
        if (activity == null || activity.isFinishing()) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(false);
            }
            return;
        }

        // This method is public and can be called directly with notice data, so the data checks
        // are repeated here.
        if (legalPopUp == null || legalPopUp.legalNoticeData == null) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogDisplayFailed();
            }
            return;
        }

        // Only popUp == 1 shows the dialog. Any other value, for example 0, means nothing to
        // display and reports true.
        if (legalPopUp.legalNoticeData.popUp != 1) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(true);
            }
            return;
        }

        showLawDialog(activity, legalPopUp, 10401, country, onDialogClickListener, forceShow);
    }

    /**
     * Checks the notice content, then builds and shows the LawDialog and wires its buttons to the
     * server report and the showing flags. Precondition: legalPopUp and its legalNoticeData are
     * non-null, since this method reads them without checking.
     */
    public static void showLawDialog(final FragmentActivity activity,
            final CountryLegalNotice legalPopUp,
            final int popUpType,
            final String country,
            final CountryLawDialogListener onDialogClickListener, final boolean forceShow) {

        if (activity == null || activity.isFinishing()) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(false);
            }
            return;
        }

        // Title and content are both required; a null or empty value in either fails the display.
        if (   TextUtils.isEmpty(legalPopUp.legalNoticeData.title)
        || TextUtils.isEmpty(legalPopUp.legalNoticeData.content) ) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogDisplayFailed();
            }
            return;
        }

        final List<CountryLegalNotice.LinkData> links = legalPopUp.legalNoticeData.links;
        // Only the first link is used, and it needs both a url and a text; any further links are
        // ignored.
        if (links == null || links.isEmpty()
            || TextUtils.isEmpty(legalPopUp.legalNoticeData.links.get(0).url)
            || TextUtils.isEmpty(legalPopUp.legalNoticeData.links.get(0).text)) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogDisplayFailed();
            }
            return;
        }


        // okButtonText
        String okButtonText = "";
        // cancelButtonText
        String cancelButtonText = "";

        // Button texts are picked by type: "confirm" fills the OK text and "reject" the cancel
        // text. Null entries and other types are skipped, and a later entry of the same type
        // overwrites an earlier one. Example: [confirm "Agree", reject "Later", confirm ""] ends
        // with an empty OK text and so fails the display.
        List<CountryLegalNotice.ButtonData> buttons = legalPopUp.legalNoticeData.buttons;
        if (buttons != null) {
            for (CountryLegalNotice.ButtonData button : buttons) {
                if (button == null) {
                    continue;
                }
                if ("confirm".equals(button.type)) {
                    okButtonText = button.text;
                } else if ("reject".equals(button.type)) {
                    cancelButtonText = button.text;
                }
            }
        }

        // Both buttons need text. A null button list leaves both texts empty and goes to the
        // failure branch.
        if (!TextUtils.isEmpty(okButtonText) && !TextUtils.isEmpty(cancelButtonText)) {
            LawDialog.Builder builder = new LawDialog.Builder()
                    .setTitle(legalPopUp.legalNoticeData.title)
                    .setContent(legalPopUp.legalNoticeData.content)
                    .setLinkText(legalPopUp.legalNoticeData.links.get(0).text)
                    .setLinkUrl(legalPopUp.legalNoticeData.links.get(0).url)
                    .setOkButtonText(okButtonText)
                    .setCancelButtonText(cancelButtonText)
                    .setDialogListener(new LawDialog.DialogListener() {
                        @Override
                        public void onDismiss() {
                            if (onDialogClickListener != null) {
                                onDialogClickListener.onDialogDismiss();
                            }
                        }

                        @Override
                        public void onCancelButtonClick(LawDialog dialog, View v) {
                            // Without a network the click only shows a toast; the dialog stays
                            // open and neither the flags nor the server are touched.
                            if (!NetUtil.isAvailable(activity)) {
                                ToastHelper.showShortInfo(activity.getApplicationContext(), activity.getString(R.string.no_net));
                                return;
                            }

                            // first set showing false
                            setDialogShowing(false);
                            // forceDialogShowing is only changed by dialogs shown with forceShow,
                            // which matches how it is set after show().
                            if (forceShow) {
                                setForceDialogShowing(false);
                            }
                            // dismiss() starts the slide-out animation and returns at once. The
                            // listener therefore gets onCancelBtnClicked first and onDialogDismiss
                            // when the animation ends.
                            dialog.dismiss();

                            submitLegalNotice(activity, popUpType, country, STATUS_REJECT);

                            getLogger().info("location change user click cancel btn");


                            if (onDialogClickListener != null) {
                                onDialogClickListener.onCancelBtnClicked();
                            }
                        }

                        @Override
                        public void onLinkClick(LawDialog dialog, View view, String url) {
                            if (onDialogClickListener != null) {
                                onDialogClickListener.onLinkClicked(url);
                            }
                        }

                        @Override
                        public void onOkButtonClick(LawDialog dialog, View view) {
                            if (!NetUtil.isAvailable(activity)) {
                                ToastHelper.showShortInfo(activity.getApplicationContext(), activity.getString(R.string.no_net));
                                return;
                            }

                            // first set showing false
                            setDialogShowing(false);
                            if (forceShow) {
                                setForceDialogShowing(false);
                            }
                            dialog.dismiss();

                            // Agree also writes the local record, so later calls for this country
                            // stop at the hasAgreeLawForUser check.
                            submitLegalNotice(activity, popUpType, country, STATUS_AGREE);

                            getLogger().info("location change user click agree btn");

                            if (onDialogClickListener != null) {
                                onDialogClickListener.onAgreeBtnClicked();
                            }
                        }
                    });
            // DialogFragment.show commits its transaction asynchronously, so the success callback
            // and the flags below are set before the dialog is on screen.
            builder.create().show(activity.getSupportFragmentManager(), "PrivacyLawDialogTag");

            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogDisplaySuccess();
            }

            // Only the button handlers clear these flags; onDialogDismiss does not. Any other
            // dismissal leaves them set until resetShowDialogStatus or resetShowForceDialogStatus
            // is called.
            lastCountry = country;
            setDialogShowing(true);
            if (forceShow) {
                setForceDialogShowing(true);
            }
        } else {
            // Button data failed
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogDisplayFailed();
            }
        }
    }

    public static void resetShowDialogStatus() {
        dialogShowing = false;
    }

    public static void resetShowForceDialogStatus() {
        forceDialogShowing = false;
    }

    /**
     * dialogShowing is true from a successful show until a button click or a reset.
     * forceDialogShowing works the same way, but only for dialogs shown with forceShow.
     */
    public static boolean dialogShowing;
    public static boolean forceDialogShowing = false;

    /**
     * True while postTaskDelayed has a show queued that has not run yet.
     */
    public static boolean dialogPending;

    public static boolean isShowingDialog() {
        return dialogShowing;
    }

    public static boolean isShowingForceDialog() {
        return forceDialogShowing;
    }

    /**
     * Queues showLawPopDialog on the UI thread handler. While one request is queued, further calls
     * return at once with onDialogNoNeedDisplay(false), so repeated calls collapse into one; a
     * country already agreed to is turned away before anything is queued.
     */
    public static void postTaskDelayed(final FragmentActivity activity,
            final String country,
            final CountryLawDialogListener onDialogClickListener, final boolean forceShow) {
        if (dialogPending) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(false);
            }
            return;
        }
        if (LawAgreeLocalManager.hasAgreeLawForUser(activity, country)) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogNoNeedDisplay(true);
            }
            return;
        }
        dialogPending = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the fetch starts. It therefore guards only the wait
                // for the queued task, not the network call or an open dialog.
                CountryLawDialogManager.setDialogPending(false);
                CountryLawDialogManager.showLawPopDialog(activity, country, onDialogClickListener, forceShow);
            }
        });
    }

    public static void setDialogPending(boolean dialogPending) {
        CountryLawDialogManager.dialogPending = dialogPending;
    }

    public static void setDialogShowing(boolean dialogShowing) {
        CountryLawDialogManager.dialogShowing = dialogShowing;
    }

    public static void setForceDialogShowing(boolean dialogShowing) {
        CountryLawDialogManager.forceDialogShowing = dialogShowing;
    }

}
