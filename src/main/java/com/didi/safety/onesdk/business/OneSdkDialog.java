/*
 * Builds and shows the prompts of a verification flow on one host Activity, such as tips, error
 * notices, quit confirmations, timeouts, NFC and card-reading failures, and face-capture bottom
 * sheets, and records analytics events for them. Callers configure one instance through chained
 * setters, then call a specific show method. Most of these fill a DialogParam with resource
 * strings and the current themeColor and hand it to showNormalDialog or showNormalTwoButtonDialog,
 * which create a NormalDialog, route confirm and cancel clicks, and fire the shared
 * dismissListener and showListener. Tracking is attached only when a BusinessParam was set: each
 * tracked method then passes an anonymous DialogBuryCallback whose hooks build a fresh BuryPoint
 * per event. The OneSdkFaceNotifyDialog bottom sheets and the two inflated AlertDialog prompts
 * take their own paths, with no tracking and no shared listeners.
 */
package com.didi.safety.onesdk.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.NormalDialog;
import com.didi.safety.onesdk.ui.NormalImageDialog;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog.CustomClickListener;

/**
 * One instance holds configuration shared by every dialog it shows. The fields are public and
 * mutable, so a change made after a dialog opens can still affect that dialog wherever its click
 * handler reads a field at click time.
 */
public class OneSdkDialog {
    /**
     * Every dialog kind here uses this activity: it is passed to NormalDialog.show, to the
     * OneSdkFaceNotifyDialog constructor, and to AlertDialog.Builder and View.inflate.
     */
    public Activity activity;
    /**
     * Chooses between the reselect and recapture labels and between the upload and capture quit
     * wording, and becomes the 1 or 0 passed to trackAllErrorCode in the error-type-2 dialogs. It
     * is read each time a dialog method runs, not fixed at construction.
     */
    public boolean albumUpload;
    /**
     * Null means no analytics. Every tracked show method checks hasBusinessParam and passes a null
     * DialogBuryCallback, so no BuryPoint is built.
     */
    public BuryPoint.BusinessParam businessParam;

    /**
     * Runs after every click that reaches the NormalDialog or NormalImageDialog click handlers,
     * after the button's own listener. It is read from the field at click time, so replacing it
     * while a dialog is open changes what that dialog runs. The bottom-sheet and AlertDialog
     * prompts never call it.
     */
    public Runnable dismissListener;
    /**
     * ARGB color copied into each DialogParam and applied to confirm or main buttons. It stays 0
     * until setThemeColor runs, and buildDegradeMessage drops its alpha byte.
     */
    public int themeColor;
    /**
     * Runs once, right after NormalDialog or NormalImageDialog show returns and after
     * trackShowDialog, so it observes a dialog that is already shown and tracked.
     */
    public Runnable showListener;

    /**
     * Only the activity is set here. The other fields keep Java defaults (false, null, 0) until
     * the setters run.
     */
    public OneSdkDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each setter returns this so configuration can be chained, for example new
     * OneSdkDialog(a).setThemeColor(c).setAlbumUpload(true).
     */
    public OneSdkDialog setAlbumUpload(boolean albumUpload) {
        this.albumUpload = albumUpload;
        return this;
    }

    public OneSdkDialog setDismissListener(Runnable runnable) {
        this.dismissListener = runnable;
        return this;
    }

    /**
     * Enables tracking for dialogs shown after this call; passing null switches it off for later
     * calls.
     */
    public OneSdkDialog setLogBusinessParam(BuryPoint.BusinessParam businessParam) {
        this.businessParam = businessParam;
        return this;
    }

    public OneSdkDialog setShowListener(Runnable runnable) {
        this.showListener = runnable;
        return this;
    }

    /**
     * Takes effect for the next dialog built. A NormalDialog already open keeps the color that was
     * copied into its DialogParam.
     */
    public OneSdkDialog setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    /**
     * Evaluated once per show call, when the callback is chosen. An attached callback later calls
     * createBuryPoint, which passes whatever the businessParam field holds at event time.
     */
    public final boolean hasBusinessParam() {
        return businessParam != null;
    }

    /**
     * Wraps the current businessParam in a new BuryPoint for each tracked event. A hook that logs
     * two or three events builds one instance per event.
     */
    public final BuryPoint createBuryPoint() {
        return new BuryPoint(businessParam);
    }

    /**
     * Same as showSingleButtonDialog except that the dialog height is set to the height2
     * dimension. showGlobalTooMuchBadFrameDialog goes through it.
     */
    public final void showSingleButtonDialogWithHeight(String title, String content,
                                                  @Nullable String positiveButtonText,
                                                  @Nullable CustomClickListener onClickListener,
                                                  @Nullable DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.positiveButtonText = positiveButtonText;
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        param.themeColor = themeColor;
        showNormalDialog(param, onClickListener, dialogBuryCallback);
    }

    /**
     * Two-button counterpart of showSingleButtonDialogWithHeight, used by
     * showGlobalDialogForErrorType2. Only the height differs from showTwoButtonDialog.
     */
    public final void showTwoButtonDialogWithHeight(String title, String content,
                                               @Nullable String positiveButtonText, @Nullable CustomClickListener positiveButtonClickListener,
                                               @Nullable String negativeButtonText, @Nullable CustomClickListener negativeButtonClickListener,
                                               @Nullable DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        param.positiveButtonText = positiveButtonText;
        param.negativeButtonText = negativeButtonText;
        param.themeColor = themeColor;
        showNormalTwoButtonDialog(param, positiveButtonClickListener, negativeButtonClickListener, dialogBuryCallback);
    }

    /**
     * Shows a one-button NormalDialog from param and drives its callbacks. On each show,
     * NormalDialog.show runs first, then trackShowDialog, then showListener. On a click with the
     * confirm ID, trackClickPositiveButton runs before onClickListener, so the event is logged
     * before any listener code runs. dismissListener runs last for any click.
     * trackClickNegativeButton is never called on this path.
     */
    public final void showNormalDialog(DialogParam param, @Nullable final CustomClickListener onClickListener,
                               @Nullable final DialogBuryCallback dialogBuryCallback) {
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setContentView(param.contentView);
        normalDialog.setDialogHeightDim(param.dialogHeightDimenRes);
        // The negative text is always null here, which is what makes this the single-button
        // variant. contentView and height come from param and stay null and 0 unless the caller
        // set them.
        normalDialog.setInfo(param.title, param.content, param.positiveButtonText, null);
        normalDialog.setConfirmTextColor(param.themeColor);
        normalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm ID triggers tracking and the caller's listener. A click from
                // any other view still falls through to dismissListener.
                if (R.id.confirm == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.trackClickPositiveButton();
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick();
                    }
                }
                // Reached for every click delivered to this handler, even when neither callback
                // above ran because they were null.
                if (dismissListener != null) {
                    dismissListener.run();
                }
            }
        });
        // Every single-button NormalDialog built by this class is shown under this same tag.
        normalDialog.show(activity, "detectPageSingleButtonDialog");
        if (dialogBuryCallback != null) {
            dialogBuryCallback.trackShowDialog();
        }
        if (showListener != null) {
            showListener.run();
        }
    }

    /**
     * Plain one-button entry point. Unlike the WithHeight variant, it leaves dialogHeightDimenRes
     * and contentView at their defaults (0 and null). Most single-button notices below route
     * through it.
     */
    public final void showSingleButtonDialog(String title, String content,
                                        @Nullable String positiveButtonText, @Nullable CustomClickListener onClickListener,
                                        @Nullable DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.positiveButtonText = positiveButtonText;
        param.themeColor = themeColor;
        showNormalDialog(param, onClickListener, dialogBuryCallback);
    }

    /**
     * Two-button twin of showNormalDialog, with the same show and click ordering. A cancel click
     * runs trackClickNegativeButton, then negativeButtonClickListener, then dismissListener. A
     * click on a view with neither ID reaches only dismissListener.
     */
    public final void showNormalTwoButtonDialog(DialogParam param,
                                                @Nullable final CustomClickListener positiveButtonClickListener,
                                                @Nullable final CustomClickListener negativeButtonClickListener,
                                                @Nullable final DialogBuryCallback dialogBuryCallback) {
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setContentView(param.contentView);
        normalDialog.setDialogHeightDim(param.dialogHeightDimenRes);
        normalDialog.setInfo(param.title, param.content, param.positiveButtonText, param.negativeButtonText);
        normalDialog.setConfirmTextColor(param.themeColor);
        normalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.confirm == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.trackClickPositiveButton();
                    }
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick();
                    }
                } else if (R.id.cancel == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.trackClickNegativeButton();
                    }
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick();
                    }
                }
                if (dismissListener != null) {
                    dismissListener.run();
                }
            }
        });
        // This tag is also used by showTaxiDetailDialog.
        normalDialog.show(activity, "detectPageTwoButtonDialog");
        if (dialogBuryCallback != null) {
            dialogBuryCallback.trackShowDialog();
        }
        if (showListener != null) {
            showListener.run();
        }
    }

    /**
     * Two-button entry point without a height. Callers decide which text is positive and which
     * negative, and the DialogBuryCallback they pass is invoked by that same side, not by label.
     */
    public final void showTwoButtonDialog(String title, String content,
                                     @Nullable String positiveButtonText, @Nullable CustomClickListener positiveButtonClickListener,
                                     @Nullable String negativeButtonText, @Nullable CustomClickListener negativeButtonClickListener,
                                     @Nullable DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.positiveButtonText = positiveButtonText;
        param.negativeButtonText = negativeButtonText;
        param.themeColor = themeColor;
        showNormalTwoButtonDialog(param, positiveButtonClickListener, negativeButtonClickListener, dialogBuryCallback);
    }

    /**
     * Builds HTML-style markup. When baseMsg is non-null it comes first, followed by a <br/>
     * break, then the degrade string inside a font tag colored with themeColor. With a null
     * baseMsg the result is only the colored segment. The two-button eid overloads use it to
     * append this extra line to their messages.
     */
    public final String buildDegradeMessage(String baseMsg) {
        StringBuilder sb = new StringBuilder();
        if (baseMsg != null) {
            sb.append(baseMsg).append("<br/>");
        }
        // The mask keeps only RGB, and %06x zero-pads to six lowercase hex digits. For example,
        // themeColor 0xFF3366CC gives #3366cc and 0x000000FF gives #0000ff. Without the mask, a
        // negative int like 0xFF3366CC would format as the eight digits ff3366cc.
        sb.append("<font color='").append(String.format("#%06x", themeColor & 0x00FFFFFF)).append("'>")
                .append(OneSdkManager.getString(R.string.safety_onesdk_eid_degrade_msg))
                .append("</font>");
        return sb.toString();
    }

    /**
     * Bundle of display settings for one NormalDialog, filled field by field by the show methods.
     * The private constructor means only OneSdkDialog can create one, so the public
     * showNormal*Dialog methods receive params built in this class.
     */
    public static class DialogParam {
        /**
         * Dimension resource ID passed to setDialogHeightDim; it is 0 when the show method sets
         * none. The values used here are height2, height3, height4 and height5.
         */
        public int dialogHeightDimenRes;
        /**
         * Custom view passed to setContentView. Only the two showEidOpenNFCDialog overloads set
         * it; every other path passes null.
         */
        public View contentView;
        public String title;
        public String content;
        public String positiveButtonText;
        public String negativeButtonText;
        /**
         * Copied from the outer themeColor at build time, which is why a later setThemeColor does
         * not recolor an open NormalDialog.
         */
        public int themeColor;

        private DialogParam() {
        }
    }

    /**
     * Bottom sheet with a styled message. Of the OneSdkFaceNotifyDialog builders, only this one
     * also colors the secondary button with themeColor. Nothing here tracks or calls
     * dismissListener or showListener, so callers put any follow-up into the two click listeners.
     */
    public void showAudioBottomStyleDialog(String title, SpannableString msg,
                                           String mainBtnText,
                                           OneSdkFaceNotifyDialog.CustomClickListener mainClickListener,
                                           String secondaryBtnText,
                                           OneSdkFaceNotifyDialog.CustomClickListener secondaryClickListener) {
        // Each call creates a fresh dialog bound to the activity. No reference is kept, so this
        // class cannot dismiss it later.
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setMainBtnColor(themeColor, themeColor);
        dialog.setSecondaryBtnColor(themeColor);
        dialog.setMsg(msg);
        dialog.setMainBtnInfo(mainBtnText, mainClickListener);
        dialog.setSecondaryBtnInfo(secondaryBtnText, secondaryClickListener);
        dialog.show();
    }

    /**
     * Plain-text version of the bottom sheet. showFaceBottomSingleButtonDialog and
     * showMaskUserCancelDialog call it with null values for some arguments.
     */
    public void showFaceBottomDialog(String title, String msg,
                                    String mainBtnText, OneSdkFaceNotifyDialog.CustomClickListener mainClickListener,
                                    String secondaryBtnText, OneSdkFaceNotifyDialog.CustomClickListener secondaryClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setMainBtnColor(themeColor, themeColor);
        dialog.setMsg(msg);
        dialog.setMainBtnInfo(mainBtnText, mainClickListener);
        dialog.setSecondaryBtnInfo(secondaryBtnText, secondaryClickListener);
        dialog.show();
    }

    /**
     * Delegates with null secondary text and listener. How a missing secondary button is laid out
     * is left to OneSdkFaceNotifyDialog.
     */
    public void showFaceBottomSingleButtonDialog(String title, String msg,
                                                  String mainBtnText, OneSdkFaceNotifyDialog.CustomClickListener mainClickListener) {
        showFaceBottomDialog(title, msg, mainBtnText, mainClickListener, null, null);
    }

    /**
     * Same as showFaceBottomDialog except that msg is a SpannableString, so span styling set by
     * the caller reaches setMsg.
     */
    public void showFaceBottomStyleDialog(String title, SpannableString msg,
                                           String mainBtnText,
                                           OneSdkFaceNotifyDialog.CustomClickListener mainClickListener,
                                           String secondaryBtnText,
                                           OneSdkFaceNotifyDialog.CustomClickListener secondaryClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setMainBtnColor(themeColor, themeColor);
        dialog.setMsg(msg);
        dialog.setMainBtnInfo(mainBtnText, mainClickListener);
        dialog.setSecondaryBtnInfo(secondaryBtnText, secondaryClickListener);
        dialog.show();
    }

    /**
     * Passes style to the two-argument OneSdkFaceNotifyDialog constructor; all other builders here
     * use the one-argument constructor.
     */
    public void showFaceBottomStyleDialog(int style, String title, SpannableString msg,
                                                    String mainBtnText,
                                                    OneSdkFaceNotifyDialog.CustomClickListener mainClickListener,
                                                    String secondaryBtnText,
                                                    OneSdkFaceNotifyDialog.CustomClickListener secondaryClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity, style);
        dialog.setTitle(title);
        dialog.setMainBtnColor(themeColor, themeColor);
        dialog.setMsg(msg);
        dialog.setMainBtnInfo(mainBtnText, mainClickListener);
        dialog.setSecondaryBtnInfo(secondaryBtnText, secondaryClickListener);
        dialog.show();
    }

    /**
     * Quit confirmation using the audio exit strings. A positive click runs clickListener and
     * records trackQuitConfirmDialogNoButtonClick. A negative click runs clickListener2 and
     * records trackQuitConfirmDialogYesButtonClick. trackShowDialog is empty, so showing is not
     * logged.
     */
    public void showAudioExitDialog(CustomClickListener clickListener, CustomClickListener clickListener2) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.audio_exit_dialog_title),
                OneSdkManager.getString(R.string.audio_exit_dialog_content),
                OneSdkManager.getString(R.string.audio_exit_dialog_positive), clickListener,
                OneSdkManager.getString(R.string.audio_exit_dialog_negative), clickListener2,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackQuitConfirmDialogYesButtonClick();
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackQuitConfirmDialogNoButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                    }
                } : null);
    }

    /**
     * One-button timeout notice with the detect_overtime text. With tracking on, showing logs
     * trackCollPageOvertimeDialogShow and the click logs trackDetectTimeoutDialogClickIKnow. The
     * negative hook is empty because showNormalDialog never calls it.
     */
    public void showDetectTimeoutDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_detect_overtime),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackDetectTimeoutDialogClickIKnow();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackCollPageOvertimeDialogShow();
                    }
                } : null);
    }

    /**
     * Tip dialog with a caller-supplied message and the iknow button. errorCode is used only for
     * tracking: showing logs it through trackUploadPageErrorDialogShow and again through
     * trackAllErrorCode, and the click logs it once more. An overload at the end of the class also
     * takes an upload flag.
     */
    public void showDialogForErrorType1(int errorCode, String msg, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        // A second BuryPoint is created for this event, since createBuryPoint
                        // builds a new one per call.
                        createBuryPoint().trackAllErrorCode(errorCode);
                    }
                } : null);
    }

    /**
     * The positive button uses the iknow text. The negative button is labelled reselect when
     * albumUpload is true and recapture otherwise, and is tracked as a recapture click either way.
     * The same flag fills the second argument of trackAllErrorCode: true logs (errorCode, 1) and
     * false logs (errorCode, 0).
     */
    public void showDialogForErrorType2(int errorCode, String msg, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                positiveButtonClickListener,
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogRecaptureButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        // The field is read when trackShowDialog runs, which is right after show,
                        // so it matches the label chosen a moment earlier unless another thread
                        // changes it.
                        createBuryPoint().trackAllErrorCode(errorCode, albumUpload ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Texts and tracking match the three-argument showDialogForErrorType1 case by case.
     * trackAllErrorCode gets only the code, with no upload flag.
     */
    public void showDialogForErrorType3(int errorCode, String msg, CustomClickListener clickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                clickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode);
                    }
                } : null);
    }

    /**
     * Built directly from a DialogParam so it can use the height2 dimension. Tracking pairs the
     * fixed EID_MOVE_CARD code with the caller's eidCode for the eid show and OK events.
     * trackAllErrorCode gets only the fixed code, so eidCode never reaches that call.
     */
    public void showEidCardMoveDialog(final int eidCode, CustomClickListener onClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getString(R.string.safety_onesdk_tip);
        param.content = OneSdkManager.getString(R.string.safety_onesdk_eid_move_card);
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        param.positiveButtonText = OneSdkManager.getString(R.string.safety_onesdk_iknow);
        param.themeColor = themeColor;
        showNormalDialog(param, onClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void trackClickNegativeButton() {

            }

            @Override
            public void trackClickPositiveButton() {
                createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_MOVE_CARD.code,
                        eidCode);
            }

            @Override
            public void trackShowDialog() {
                createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_MOVE_CARD.code,
                        eidCode);
                createBuryPoint().trackAllErrorCode(OneSdkError.EID_MOVE_CARD.code);
            }
        } : null);
    }

    /**
     * The take_photo_upload button is positive and iknow is negative. Each hook follows its side:
     * a positive click logs the eid shoot-button click, and a negative click logs
     * trackUploadPageErrorDialogOkButtonClick with errorCode. Showing logs three events, the last
     * being trackEidUploadPageErrorDilogShootButtonShow.
     */
    public void showEidDialogForErrorType1(final int errorCode, String msg, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Same layout as error type 1, but the negative button uses the eid_reread text, and its click
     * is logged as trackUploadPageErrorDialogRecaptureButtonClick with errorCode instead of an OK
     * click.
     */
    public void showEidDialogForErrorType2(final int errorCode, String msg, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_eid_reread),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogRecaptureButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Texts, buttons and every tracked event match showEidDialogForErrorType1 case by case.
     */
    public void showEidDialogForErrorType3(final int errorCode, String msg, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * One-button net_exception notice for the eid flow. Tracking logs the eid show and OK events
     * under NET_EXCEPTION with eidCode. Unlike the init-fail and wrong-card notices, it makes no
     * trackAllErrorCode call.
     */
    public void showEidFailForNetExpDialog(final int eidCode, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {

                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }
                } : null);
    }

    /**
     * Two-button overload. The net_exception text gets the colored extra line from
     * buildDegradeMessage, and take_photo_upload becomes the positive button. The negative iknow
     * click logs the same eid OK event as the one-button overload, so both report NET_EXCEPTION
     * with eidCode for that choice.
     */
    public void showEidFailForNetExpDialog(final int eidCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_net_exception)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Shows the eid_msg_reread text plus the colored line, with take_photo_upload positive and
     * eid_reread negative. Tracking uses EID_NFC_ERROR with eidCode: a negative click logs an eid
     * recapture click, and a positive click logs a shoot-button click.
     */
    public void showEidFailForUnknownExpDegradeDialog(final int eidCode, CustomClickListener
            positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_eid_msg_reread)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_eid_reread),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogRecaptureButtonClick(OneSdkError.EID_NFC_ERROR.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_NFC_ERROR.code,
                                eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_NFC_ERROR.code);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Twin of the method above without the degrade line. Here iknow is positive and eid_reread
     * negative, so a positive click logs the eid OK event instead of a shoot click, and no
     * shoot-button-show event is logged.
     */
    public void showEidFailForUnknownExpDialog(final int eidCode, CustomClickListener
            positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_eid_msg_reread),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_eid_reread),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogRecaptureButtonClick(OneSdkError.EID_NFC_ERROR.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_NFC_ERROR.code,
                                eidCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_NFC_ERROR.code,
                                eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_NFC_ERROR.code);
                    }
                } : null);
    }

    /**
     * Shows the eid_server_exp text in one button. It logs the show and OK events under
     * EID_INIT_FAIL with eidCode, plus trackAllErrorCode with the fixed code only.
     */
    public void showEidInitFailDialog(final int eidCode, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_eid_server_exp),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {

                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_INIT_FAIL.code, eidCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_INIT_FAIL.code, eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_INIT_FAIL.code);
                    }
                } : null);
    }

    /**
     * Two-button overload following the same pattern as the other degraded eid prompts: the
     * colored extra line, take_photo_upload positive and tracked as a shoot click, and iknow
     * negative and tracked as the eid OK event under EID_INIT_FAIL.
     */
    public void showEidInitFailDialog(final int eidCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_eid_server_exp)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_INIT_FAIL.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_INIT_FAIL.code,
                                eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_INIT_FAIL.code);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * The body matches the one-button showEidFailForNetExpDialog case by case, so the events it
     * logs cannot be told apart from that method's.
     */
    public void showEidInitFailForNetExpDialog(final int eidCode, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }
                } : null);
    }

    /**
     * Also matches the two-button showEidFailForNetExpDialog case by case, in texts and in every
     * tracked event.
     */
    public void showEidInitFailForNetExpDialog(final int eidCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_net_exception)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.NET_EXCEPTION.code,
                                eidCode);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * One-button prompt titled with the eid_open_nfc text, showing the caller's contentView at the
     * height4 dimension. param.content stays null. Tracking uses the plain upload-page events with
     * EID_NFC_CLOSE and involves no eid code.
     */
    public void showEidOpenNFCDialog(View contentView, CustomClickListener onClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getString(R.string.safety_onesdk_eid_open_nfc);
        param.positiveButtonText = OneSdkManager.getString(R.string.safety_onesdk_iknow);
        param.contentView = contentView;
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height4;
        param.themeColor = themeColor;
        showNormalDialog(param, onClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void trackClickNegativeButton() {
            }

            @Override
            public void trackClickPositiveButton() {
                createBuryPoint().trackUploadPageErrorDialogOkButtonClick(OneSdkError.EID_NFC_CLOSE.code);
            }

            @Override
            public void trackShowDialog() {
                createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.EID_NFC_CLOSE.code);
                createBuryPoint().trackAllErrorCode(OneSdkError.EID_NFC_CLOSE.code);
            }
        } : null);
    }

    /**
     * Adds take_photo_upload as positive and eid_continue_read as negative, at the height5
     * dimension. A negative click is logged as trackUploadPageErrorDialogRecaptureButtonClick
     * under EID_NFC_CLOSE.
     */
    public void showEidOpenNFCDialog(View contentView,
                                     CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getString(R.string.safety_onesdk_eid_open_nfc);
        param.positiveButtonText = OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload);
        param.negativeButtonText = OneSdkManager.getString(R.string.safety_onesdk_eid_continue_read);
        param.contentView = contentView;
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height5;
        param.themeColor = themeColor;

        showNormalTwoButtonDialog(param, positiveButtonClickListener, negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogRecaptureButtonClick(OneSdkError.EID_NFC_CLOSE.code);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.EID_NFC_CLOSE.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_NFC_CLOSE.code);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Eid timeout notice. The click reuses trackDetectTimeoutDialogClickIKnow, which
     * showDetectTimeoutDialog also logs, while the show events use EID_USER_TIME_OUT.
     */
    public void showEidTimeoutDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_eid_timeout_retry),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackDetectTimeoutDialogClickIKnow();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_USER_TIME_OUT.code);
                    }
                } : null);
    }

    /**
     * Two-button overload with the degrade line. The negative iknow click logs
     * trackDetectTimeoutDialogClickIKnow, as the one-button overload's click does, and the
     * positive click logs a shoot-button click.
     */
    public void showEidTimeoutDialog(CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_eid_timeout_retry)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackDetectTimeoutDialogClickIKnow();
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Quit confirmation during card reading: eid_continue_read is positive (onClickListener1) and
     * confirm_quit is negative (onClickListener2). Only clicks are tracked: negative as
     * trackQuitConfirmDialogYesButtonClick and positive as the No variant.
     */
    public void showEidUserCancelDialog(CustomClickListener onClickListener1, CustomClickListener onClickListener2) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_eid_quit),
                OneSdkManager.getString(R.string.safety_onesdk_eid_nearly_finish_read),
                OneSdkManager.getString(R.string.safety_onesdk_eid_continue_read),
                onClickListener1,
                OneSdkManager.getString(R.string.safety_onesdk_confirm_quit),
                onClickListener2,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackQuitConfirmDialogYesButtonClick();
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackQuitConfirmDialogNoButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                    }
                } : null);
    }

    /**
     * Shows the eid_wrong_card text. Its tracking has the same shape as the one-button
     * showEidInitFailDialog, under EID_WRONG_CARD with eidCode.
     */
    public void showEidWrongCardDialog(final int eidCode, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_eid_wrong_card),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {

                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_WRONG_CARD.code,
                                eidCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_WRONG_CARD.code,
                                eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_WRONG_CARD.code);
                    }
                } : null);
    }

    /**
     * Two-button overload with the standard degraded eid tracking. The positive click is logged as
     * a shoot click, and the negative click as the eid OK event with EID_WRONG_CARD and eidCode.
     */
    public void showEidWrongCardDialog(final int eidCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_eid_wrong_card)),
                OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_WRONG_CARD.code,
                                eidCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_WRONG_CARD.code,
                                eidCode);
                        createBuryPoint().trackAllErrorCode(OneSdkError.EID_WRONG_CARD.code);
                        createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
                    }
                } : null);
    }

    /**
     * Built from a DialogParam rather than through showTwoButtonDialog so that the degrade message
     * can use the height3 dimension, the only use of height3 in this class.
     */
    public void showEidCardMoveDialog(final int eidCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getString(R.string.safety_onesdk_tip);
        param.content = buildDegradeMessage(OneSdkManager.getString(R.string.safety_onesdk_eid_move_card));
        param.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height3;
        param.positiveButtonText = OneSdkManager.getString(R.string.safety_onesdk_eid_take_photo_upload);
        param.negativeButtonText = OneSdkManager.getString(R.string.safety_onesdk_iknow);
        param.themeColor = themeColor;
        showNormalTwoButtonDialog(param, positiveButtonClickListener, negativeButtonClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void trackClickNegativeButton() {
                createBuryPoint().trackEidUploadPageErrorDialogOkButtonClick(OneSdkError.EID_MOVE_CARD.code,
                        eidCode);
            }

            @Override
            public void trackClickPositiveButton() {
                createBuryPoint().trackEidUploadPageErrorDialogShootButtonClick();
            }

            @Override
            public void trackShowDialog() {
                createBuryPoint().trackEidUploadPageErrorDialogShow(OneSdkError.EID_MOVE_CARD.code,
                        eidCode);
                createBuryPoint().trackAllErrorCode(OneSdkError.EID_MOVE_CARD.code);
                createBuryPoint().trackEidUploadPageErrorDilogShootButtonShow();
            }
        } : null);
    }

    /**
     * Bottom sheet with the df_appeal_cancel_default_title and caller-chosen button texts.
     * confirmListener goes to the main button and copywritingListener to the secondary one.
     * Nothing is tracked.
     */
    public void showFaceTimeOutDialog(SpannableString msg, String confirmBtnText, String copywritingBtnText, CustomClickListener confirmListener, CustomClickListener copywritingListener) {
        showFaceBottomStyleDialog(OneSdkManager.getString(R.string.safety_onesdk_df_appeal_cancel_default_title), msg, confirmBtnText, confirmListener, copywritingBtnText, copywritingListener);
    }

    /**
     * Single-button bottom sheet with the caller's title and message and the iknow button.
     */
    public void showFaceTimeOutDialog(String title, String msg, CustomClickListener onClickListener) {
        showFaceBottomSingleButtonDialog(title, msg, OneSdkManager.getString(R.string.safety_onesdk_iknow), onClickListener);
    }

    /**
     * Same as the first overload, with the df_try_onemore_time and df_exit strings as the main and
     * secondary texts.
     */
    public void showFaceTimeOutDialog(SpannableString msg, CustomClickListener confirmListener, CustomClickListener copywritingListener) {
        showFaceBottomStyleDialog(OneSdkManager.getString(R.string.safety_onesdk_df_appeal_cancel_default_title), msg, OneSdkManager.getString(R.string.safety_onesdk_df_try_onemore_time), confirmListener, OneSdkManager.getString(R.string.safety_onesdk_df_exit), copywritingListener);
    }

    /**
     * Bottom sheet titled with the df_dialog_compare_fail text. df_try_onemore_time drives
     * confirmListener and df_exit drives exitListener.
     */
    public void showFppDetectFailDialog(String msg, CustomClickListener confirmListener, CustomClickListener exitListener) {
        showFaceBottomDialog(OneSdkManager.getString(R.string.safety_onesdk_df_dialog_compare_fail),
                msg, OneSdkManager.getString(R.string.safety_onesdk_df_try_onemore_time), confirmListener, OneSdkManager.getString(R.string.safety_onesdk_df_exit), exitListener);
    }

    /**
     * Uses an AlertDialog around an inflated layout instead of NormalDialog. themeColor reaches
     * only the btnPos text, and neither the shared listeners nor tracking apply.
     */
    public void showFaceUserCancelDialog(final CustomClickListener retryBtnListener, final CustomClickListener quitBtnListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        View rootView = View.inflate(activity, R.layout.safety_onesdk_df_cancel_dialog, null);
        alertDialog.setView(rootView);

        TextView tvPos = rootView.findViewById(R.id.btnPos);
        tvPos.setTextColor(themeColor);
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs. With a null listener,
                // the button still closes the dialog.
                alertDialog.dismiss();
                if (retryBtnListener != null) {
                    retryBtnListener.onClick();
                }
            }
        });
        // btnNeg keeps the layout's own color; only its click handling is wired here.
        rootView.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (quitBtnListener != null) {
                    quitBtnListener.onClick();
                }
            }
        });
        // show is called directly here, while showGlobalFaceExitDialog wraps the same call in a
        // catch.
        alertDialog.show();
    }

    /**
     * Bottom sheet titled with the df_dialog_recognize_fail text: df_goto_appeal drives
     * leftBtnListener as the main button, and df_exit drives rightBtnListener as the secondary.
     */
    public void showFaceComparedFailedAppealDialog(CustomClickListener leftBtnListener, CustomClickListener rightBtnListener) {
        showFaceBottomDialog(
                OneSdkManager.getString(R.string.safety_onesdk_df_dialog_recognize_fail),
                OneSdkManager.getString(R.string.safety_onesdk_df_dialog_appeal_msg),
                OneSdkManager.getString(R.string.safety_onesdk_df_goto_appeal),
                leftBtnListener,
                OneSdkManager.getString(R.string.safety_onesdk_df_exit), rightBtnListener);
    }

    /**
     * Takes the same path as the single-button showFaceTimeOutDialog overload, argument for
     * argument.
     */
    public void showFaceComparedFailedIKnowDialog(String title, String msg, CustomClickListener listener) {
        showFaceBottomSingleButtonDialog(title, msg, OneSdkManager.getString(R.string.safety_onesdk_iknow), listener);
    }

    /**
     * Pass-through to showFaceBottomDialog that reorders its arguments: each text is paired with
     * its listener, so confirmBtnText goes with confirmListener and copywritingBtnText with
     * copywritingListener.
     */
    public void showFaceTimeOutDialogGlobal(String title, String msg, String confirmBtnText, String copywritingBtnText, CustomClickListener confirmListener, CustomClickListener copywritingListener) {
        showFaceBottomDialog(title, msg, confirmBtnText, confirmListener, copywritingBtnText, copywritingListener);
    }

    /**
     * Every text comes from the caller, but the tracking is fixed. A negative click always logs
     * trackQuitConfirmDialogYesButtonClick and a positive click the No variant, whatever labels
     * are passed.
     */
    public void showForeignUserCancelDialog(CustomClickListener onClickListener1,
                                            CustomClickListener onClickListener2,
                                            String title,
                                            String content,
                                            String posBtnText,
                                            String negBtnText) {
        showTwoButtonDialog(
                title,
                content,
                posBtnText,
                onClickListener1,
                negBtnText,
                onClickListener2,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackQuitConfirmDialogYesButtonClick();
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackQuitConfirmDialogNoButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                    }
                } : null);
    }

    /**
     * Uses literal strings instead of resources and passes no DialogBuryCallback, so nothing is
     * tracked even when businessParam is set.
     */
    public void showFppAuthFailDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog("", "检测器初始化失败", "确定", onClickListener, null);
    }

    /**
     * Same texts, albumUpload handling and tracking as showDialogForErrorType2, but shown through
     * the height2 variant.
     */
    public void showGlobalDialogForErrorType2(final int errorCode, String msg, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialogWithHeight(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                positiveButtonClickListener,
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackUploadPageErrorDialogRecaptureButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode, albumUpload ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Title and button text come from the caller. Tracking matches showDialogForErrorType3,
     * logging errorCode on show and on the OK click.
     */
    public void showGlobalDialogForErrorType3(final int errorCode, String msg, CustomClickListener onClickListener,
                                              String title, String confirmBtnText) {
        showSingleButtonDialog(title, msg, confirmBtnText, onClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void trackClickNegativeButton() {
            }

            @Override
            public void trackClickPositiveButton() {
                createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
            }

            @Override
            public void trackShowDialog() {
                createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                createBuryPoint().trackAllErrorCode(errorCode);
            }
        } : null);
    }

    /**
     * Same construction and dismiss-then-call ordering as showFaceUserCancelDialog, with the
     * global exit layout.
     */
    public void showGlobalFaceExitDialog(final CustomClickListener retryBtnListener, final CustomClickListener quitBtnListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        View rootView = View.inflate(activity, R.layout.onesdk_global_face_exit_dialog, null);
        alertDialog.setView(rootView);

        TextView tvPos = (TextView) rootView.findViewById(R.id.btnPos);
        tvPos.setTextColor(themeColor);
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (retryBtnListener != null) {
                    retryBtnListener.onClick();
                }
            }
        });
        rootView.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (quitBtnListener != null) {
                    quitBtnListener.onClick();
                }
            }
        });
        // Any exception or error thrown by show is caught and dropped. The caller then gets no
        // dialog and no signal, and neither button listener can run.
        try {
            alertDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * A null or empty message falls back to the detect_fail string, because TextUtils.isEmpty
     * treats both as empty; any other text is shown as given. The height2 dimension is the only
     * difference from showTooMuchBadFrameDialog.
     */
    public void showGlobalTooMuchBadFrameDialog(String message, CustomClickListener onClickListener) {
        showSingleButtonDialogWithHeight(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                TextUtils.isEmpty(message) ? OneSdkManager.getString(R.string.safety_onesdk_detect_fail) : message,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackCollectPageVideoFailDialogOkButtonClick(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackCollectPageVideoFailDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        // The second argument is fixed at 0 here, where the error-type-2 dialogs
                        // pass 1 or 0 from albumUpload.
                        createBuryPoint().trackAllErrorCode(OneSdkError.TOO_MUCH_BAD_FRAME.code, 0);
                    }
                } : null);
    }

    /**
     * Shows the fixed detect_fail text. Tracking logs three show events and one click event, all
     * under LACK_SCREEN_FRAMES.
     */
    public void showLackScreenFrameDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_detect_fail),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackCollectPageVideoFailDialogOkButtonClick(OneSdkError.LACK_SCREEN_FRAMES.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.LACK_SCREEN_FRAMES.code);
                        createBuryPoint().trackCollectPageVideoFailDialogShow(OneSdkError.LACK_SCREEN_FRAMES.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.LACK_SCREEN_FRAMES.code, 0);
                    }
                } : null);
    }

    /**
     * Bottom sheet with a title and a null message. dmsk_quit_check_ok drives onClickListener1 as
     * the main button, and dmsk_quit_check_cancel drives onClickListener2 as the secondary.
     */
    public void showMaskUserCancelDialog(CustomClickListener onClickListener1, CustomClickListener onClickListener2) {
        showFaceBottomDialog(
                OneSdkManager.getString(R.string.safety_onesdk_dmsk_quit_check),
                null,
                OneSdkManager.getString(R.string.safety_onesdk_dmsk_quit_check_ok),
                onClickListener1,
                OneSdkManager.getString(R.string.safety_onesdk_dmsk_quit_check_cancel), onClickListener2);
    }

    /**
     * Shows the no_net text. Tracking logs only the upload-page show and OK events under NO_NET,
     * with no trackAllErrorCode call.
     */
    public void showNoNetDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_no_net),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(OneSdkError.NO_NET.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.NO_NET.code);
                    }
                } : null);
    }

    /**
     * Delegates entirely, so a photo exception is shown with the same text and tracked under
     * VIDEO_EXCEPTION.
     */
    public void showPhotoExceptionDialog(CustomClickListener onClickListener) {
        showVideoExceptionDialog(onClickListener);
    }

    /**
     * Shows a NormalImageDialog with the caller's title and content, plus iknow and a reselect or
     * recapture button chosen by albumUpload. The callbacks are plain View.OnClickListener
     * instances that receive the clicked view. Nothing is tracked, but dismissListener and
     * showListener still run, in the same order as in showNormalTwoButtonDialog.
     */
    public void showTaxiDetailDialog(String title, String content, final View.OnClickListener
            positiveButtonClickListener, final View.OnClickListener negativeButtonClickListener) {
        // The DialogParam carries only the button texts and color here; its height and contentView
        // are never read.
        DialogParam param = new DialogParam();
        param.positiveButtonText = OneSdkManager.getString(R.string.safety_onesdk_iknow);
        param.negativeButtonText = OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture);
        param.themeColor = themeColor;
        NormalImageDialog normalDialog = new NormalImageDialog();
        normalDialog.setInfo(title, content, param.positiveButtonText, param.negativeButtonText);
        normalDialog.setConfirmTextColor(param.themeColor);
        normalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ID dispatch as in showNormalTwoButtonDialog, but no tracking call precedes
                // the listener.
                if (R.id.confirm == v.getId()) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(v);
                    }
                } else if (R.id.cancel == v.getId()) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(v);
                    }
                }
                if (dismissListener != null) {
                    dismissListener.run();
                }
            }
        });
        normalDialog.show(activity, "detectPageTwoButtonDialog");
        if (showListener != null) {
            showListener.run();
        }
    }

    /**
     * Same empty-message fallback and tracking as showGlobalTooMuchBadFrameDialog, without the
     * height2 dimension.
     */
    public void showTooMuchBadFrameDialog(String message, CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                TextUtils.isEmpty(message) ? OneSdkManager.getString(R.string.safety_onesdk_detect_fail) : message,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackCollectPageVideoFailDialogOkButtonClick(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackCollectPageVideoFailDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.TOO_MUCH_BAD_FRAME.code, 0);
                    }
                } : null);
    }

    /**
     * Shows the net_exception text. Tracking matches showNoNetDialog, with NET_EXCEPTION in place
     * of NO_NET.
     */
    public void showUploadIOExceptionDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(OneSdkError.NET_EXCEPTION.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.NET_EXCEPTION.code);
                    }
                } : null);
    }

    /**
     * Quit confirmation whose title and continue label follow albumUpload: true picks quit_upload
     * and continue_upload, false picks quit_capture and continue_capture. errorCode goes only into
     * the two click events, and showing is not tracked.
     */
    public void showUploadResultPageUserCancelDialog(final int errorCode, CustomClickListener positiveButtonClickListener, CustomClickListener negativeButtonClickListener) {
        showTwoButtonDialog(
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture),
                OneSdkManager.getString(R.string.safety_onesdk_nearly_finish_upload),
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture),
                positiveButtonClickListener,
                OneSdkManager.getString(R.string.safety_onesdk_confirm_quit),
                negativeButtonClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackQuitConfirmDialogYesButtonClick(errorCode);
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackQuitConfirmDialogNoButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                    }
                } : null);
    }

    /**
     * Same texts and albumUpload choice as showUploadResultPageUserCancelDialog, but the click
     * events are logged without an error code.
     */
    public void showUserCancelDialog(CustomClickListener onClickListener1, CustomClickListener onClickListener2) {
        showTwoButtonDialog(
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture),
                OneSdkManager.getString(R.string.safety_onesdk_nearly_finish_upload),
                OneSdkManager.getString(albumUpload ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture),
                onClickListener1,
                OneSdkManager.getString(R.string.safety_onesdk_confirm_quit), onClickListener2,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                        createBuryPoint().trackQuitConfirmDialogYesButtonClick();
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackQuitConfirmDialogNoButtonClick();
                    }

                    @Override
                    public void trackShowDialog() {
                    }
                } : null);
    }

    /**
     * Shows the detect_fail text, tracked under VIDEO_EXCEPTION. showPhotoExceptionDialog also
     * uses it, so both report the same code.
     */
    public void showVideoExceptionDialog(CustomClickListener onClickListener) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                OneSdkManager.getString(R.string.safety_onesdk_detect_fail),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackCollectPageVideoFailDialogOkButtonClick(OneSdkError.VIDEO_EXCEPTION.code);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(OneSdkError.VIDEO_EXCEPTION.code);
                        createBuryPoint().trackCollectPageVideoFailDialogShow(OneSdkError.VIDEO_EXCEPTION.code);
                        createBuryPoint().trackAllErrorCode(OneSdkError.VIDEO_EXCEPTION.code, 0);
                    }
                } : null);
    }

    /**
     * The albumUpload parameter shadows the field. The flag passed to trackAllErrorCode (1 for
     * true, 0 for false) therefore comes from this caller, not from setAlbumUpload, and the
     * displayed texts do not depend on it.
     */
    public void showDialogForErrorType1(final int errorCode, String msg, CustomClickListener onClickListener, final boolean albumUpload) {
        showSingleButtonDialog(
                OneSdkManager.getString(R.string.safety_onesdk_tip),
                msg,
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                onClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void trackClickNegativeButton() {
                    }

                    @Override
                    public void trackClickPositiveButton() {
                        createBuryPoint().trackUploadPageErrorDialogOkButtonClick(errorCode);
                    }

                    @Override
                    public void trackShowDialog() {
                        createBuryPoint().trackUploadPageErrorDialogShow(errorCode);
                        createBuryPoint().trackAllErrorCode(errorCode, albumUpload ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Hooks that the NormalDialog helpers call around a show and button clicks. The anonymous
     * implementations here leave unneeded hooks empty. showNormalDialog calls only trackShowDialog
     * and trackClickPositiveButton, while showNormalTwoButtonDialog can call all three.
     */
    public interface DialogBuryCallback {
        void trackClickPositiveButton();

        void trackClickNegativeButton();

        void trackShowDialog();
    }
}
