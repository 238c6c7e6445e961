/*
 * Shows the failure page after a face check and lets the user exit or, when an appeal session
 * exists, file an appeal. The launch methods pack the source flag, service code, message and
 * AppealParam into the intent. initDataFromIntent reads them back, and setupSubViews builds the
 * page from them. For source 3, the first onResume hides the page and runs an FPP verification;
 * its result either exits at once or reveals the failure page with the returned code and message.
 * Every exit runs through exitWithResult, while appeal events received on the event bus only
 * finish the page.
 */
package com.didi.security.difaceglobal.bioassay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.difaceglobal.DiFaceResult;
import com.didi.security.difaceglobal.GlobalBaseActivity;
import com.didi.security.difaceglobal.R;
import com.didi.security.difaceglobal.StyleHelper;
import com.didi.security.difaceglobal.appeal.AppealDoneEvent;
import com.didi.security.difaceglobal.appeal.AppealLauncher;
import com.didi.security.difaceglobal.appeal.AppealParam;
import com.didi.security.difaceglobal.appeal.AppealRequestSuccessEvent;
import com.didi.security.difaceglobal.appeal.AppealResultAct;
import com.didi.security.difaceglobal.appeal.ObAppealText;
import com.didi.security.difaceglobal.appeal.mexico.GlobalSubmitObParam;
import com.didi.security.difaceglobal.appeal.mexico.SubmitObModel;
import com.didi.security.difaceglobal.appeal.mexico.SubmitResult;
import com.didi.security.difaceglobal.fpp.FppVerifyModel;
import com.didi.security.difaceglobal.fpp.FppVerifyParam;
import com.didi.security.difaceglobal.fpp.FppVerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活体失败Activity，允许申诉
 */
public class GlobalBioFailedActivity extends GlobalBaseActivity {
    public ImageView faceFailedIcon;
    public TextView faceFailedTitle;
    public TextView faceFailedDesc;
    public Button exitButton;
    public Button appealButton;
    public Button appealExitButton;
    /**
     * Starts as the intent value and is overwritten by a successful FPP response. It drives the
     * title, the icon and the code sent back on exit.
     */
    public int serviceCode;
    public String serviceMsg;
    /**
     * subCode and subMessage are filled only from an FPP response; they are used for tracking and
     * nothing else.
     */
    public String subCode = null;
    public String subMessage = null;

    public ImageView titleLeftIcon;
    public TextView titleMiddleText;
    public RelativeLayout pageTitleLayout;

    public RelativeLayout compareFailLayout;
    public ImageView fppLoadingIcon;
    /**
     * Created in setupSubViews only when fromSource is 3, which is the only case in which
     * fetchFppVerify runs and ends it.
     */
    public ObjectAnimator rotationAnimator = null;
    /**
     * Set once the FPP verification of source 3 has started, so later resumes do not run it again.
     */
    public boolean fppVerifyStarted = false;

    /**
     * Compared against 1, 2 and 3 throughout; the value defaults to 2 when the intent lacks it.
     */
    public int fromSource;
    public AppealParam appealParam;
    public GlobalFaceBusinessStrategy businessStrategy;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
     * this page.
     */
    public static void launchActivity(Context context, int serviceCode, String serviceMsg, int fromFlag, @NonNull AppealParam param) {
        Intent intent = new Intent(context, GlobalBioFailedActivity.class);
        intent.putExtra("from", fromFlag);
        intent.putExtra("serviceCode", serviceCode);
        intent.putExtra("serviceMsg", serviceMsg);
        intent.putExtra("param", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses a new AppealParam, so whether the appeal buttons appear depends on that object's
     * faceSessionId.
     */
    public static void start(Context context, int serviceCode, String serviceMsg, int fromFlag) {
        start(context, serviceCode, serviceMsg, fromFlag, new AppealParam());
    }

    public static void start(Context context, int serviceCode, String serviceMsg, int fromFlag, @NonNull AppealParam param) {
        launchActivity(context, serviceCode, serviceMsg, fromFlag, param);
    }

    @Override
    public void initDataFromIntent(Intent intent) {
        // Missing extras fall back to source 2 and service code 100001.
        fromSource = intent.getIntExtra("from", 2);
        serviceCode = intent.getIntExtra("serviceCode", 100001);
        serviceMsg = intent.getStringExtra("serviceMsg");
        appealParam = (AppealParam)intent.getSerializableExtra("param");
        businessStrategy = (GlobalFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
    }

    @Override
    public int getContentLayout() {
        return R.layout.onesdk_bio_failed_layout;
    }

    @Override
    public int getThemeResId() {
        return StyleHelper.isBr() ? AppealLauncher.BR_STYLE : AppealLauncher.GLOBAL_STYLE;
    }

    @Override
    public boolean needEventBus() {
        // Returning true registers the page for the event bus, so the two @Subscribe handlers
        // below receive events.
        return true;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onAppealDoneEvent(AppealDoneEvent eventID) {
        // Finishes without exitWithResult, so this page sends no exit callback of its own once an
        // appeal is done.
        finish();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onAppealRequestSuccessEvent(AppealRequestSuccessEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on setupSubViews having already assigned pageTitleLayout. For source 3 the first
        // resume tracks the start with stage 6, then returns early so the title stays hidden until
        // FPP answers; later resumes keep what the answer showed.
        if(fromSource == 3){  // verify through FPP first, the failure page is shown only if it does not pass
            if (fppVerifyStarted) {
                return;
            }
            fppVerifyStarted = true;
            pageTitleLayout.setVisibility(View.GONE);

            if (businessStrategy != null) {
                businessStrategy.newBuryPoint()
                        .trackGlobalFppVerifyStart(6, appealParam.biz_token, appealParam.livenessId);
            }

            fetchFppVerify();
            return;
        }else{
            pageTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupSubViews() {
        Map<String, String> params = new HashMap<>();
        params.put("appeal", TextUtils.isEmpty(appealParam.faceSessionId) ? "0" : "1");

        pageTitleLayout = findViewById(R.id.page_title);
        titleMiddleText = findViewById(R.id.global_title_middle);
        titleMiddleText.setText(R.string.df_act_title);
        titleLeftIcon = findViewById(R.id.global_title_left);
        // In right-to-left locales the back icon is swapped for a mirrored drawable.
        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            titleLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_right_global));
        }
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFromActivity(GlobalBioFailedActivity.this);
            }
        });

        compareFailLayout = findViewById(R.id.rl_compare_fail);
        faceFailedIcon = findViewById(R.id.face_failed_icon);
        faceFailedTitle = findViewById(R.id.face_failed_title);
        faceFailedDesc = findViewById(R.id.face_failed_desc);
        exitButton = findViewById(R.id.exit_btn);
        appealButton = findViewById(R.id.appeal_btn);
        appealExitButton = findViewById(R.id.appeal_exit_btn);
        // The title is picked from the intent's code here and recomputed if FPP returns a
        // different code.
        faceFailedTitle.setText(computeTitleResId());
        faceFailedDesc.setText(serviceMsg);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFromActivity(GlobalBioFailedActivity.this);
            }
        });
        appealExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFromActivity(GlobalBioFailedActivity.this);
            }
        });
        // The appeal controls appear only when a face session id exists; the single exit button is
        // then replaced by an appeal button and a separate exit button.
        if (!TextUtils.isEmpty(appealParam.faceSessionId)) {
            exitButton.setVisibility(View.GONE);
            appealButton.setVisibility(View.VISIBLE);
            appealExitButton.setVisibility(View.VISIBLE);
            appealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (businessStrategy != null) {
                        businessStrategy.newBuryPoint()
                                .trackDetectToAppeal(serviceCode);
                    }
                    // OB appeals are submitted directly from this page. Other appeals hand the
                    // code and message over through AppealLauncher's static fields, which are set
                    // before start.
                    if(appealParam.isObAppeal){
                        invokeSubmitAppeal();
                    } else {
                        AppealLauncher.serviceCode = serviceCode;
                        AppealLauncher.serviceMsg = serviceMsg;
                        AppealLauncher.start(GlobalBioFailedActivity.this, appealParam);
                    }
                }
            });
        }
        // Both the BR and the global style have their own icon. The system-busy variant is chosen
        // only when isSystemError holds, that is, source 2 with code 100004.
        int iconId = StyleHelper.isBr() ? R.drawable.br_bioassay_failed_compare : R.drawable.bioassay_failed_compare;
        if (isSystemError()) {
            iconId = StyleHelper.isBr() ? R.drawable.br_bioassay_failed_system_busy : R.drawable.bioassay_failed_system_busy;
        }
        faceFailedIcon.setImageResource(iconId);

        // The spinner turns 360 degrees every 1500 ms, repeats indefinitely and uses a linear
        // interpolator so the speed stays constant.
        if(fromSource == 3){
            // the failure layout stays hidden while FPP verification is running
            compareFailLayout.setVisibility(View.GONE);
            fppLoadingIcon = findViewById(R.id.fpp_loading);
            if (StyleHelper.isBr()) {
                fppLoadingIcon.setImageResource(R.drawable.fpp_loading_br);
            } else {
                fppLoadingIcon.setImageResource(R.drawable.fpp_loading_global);
            }
            rotationAnimator = ObjectAnimator.ofFloat(fppLoadingIcon, "rotation", 360f);
            rotationAnimator.setDuration(1500);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.start();
        }
    }

    @NonNull
    private GlobalSubmitObParam buildSubmitParam() {
        GlobalSubmitObParam param = new GlobalSubmitObParam();
        param.token = appealParam.token;
        param.oneId = appealParam.oneId;
        param.setFaceSessionId(appealParam.faceSessionId);
        if (OneSdkManager.getOneSdkParam() == null) {
            param.language = localLanguage();
        } else {
            param.language = OneSdkManager.getOneSdkParam().locale;
        }
        return param;
    }

    private void invokeSubmitAppeal() {
        submitAppealMaterials();
    }

    private void submitAppealMaterials() {
        // The loading dialog is shown before the request and hidden in both the failure and the
        // success callback.
        final DiSafetyLoading loading = new DiSafetyLoading(this);
        loading.setMessage(OneSdkManager.getString(R.string.df_appeal_materials_submit_loading_msg));
        loading.setDrawable(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.show();
        GlobalSubmitObParam param = buildSubmitParam();
        SubmitObModel model = new SubmitObModel(this);
        model.submit(param, new AbsRpcCallback<NewBaseResult<SubmitResult>, SubmitResult>() {
            @Override
            public void failure(int code, String msg) {
                if (businessStrategy != null) {
                    businessStrategy.newBuryPoint()
                            .trackGlobalAppealSubmitCallback(code, msg);
                }
                loading.hide();
                int textId = R.string.df_appeal_materials_submit_failed_msg;
                // Failure code 100004 selects the repeated-submission message; every other code
                // gets the generic failure text.
                if (code == 100004) {
                    textId = R.string.df_appeal_materials_submit_repeated_failed_msg;
                }
                ToastHelper.showShortInfo(GlobalBioFailedActivity.this, textId);
            }

            @Override
            public void success(SubmitResult result, int code, String msg) {
                loading.hide();
                if (businessStrategy != null) {
                    businessStrategy.newBuryPoint()
                            .trackGlobalAppealSubmitCallback(code, msg);
                }
                ToastHelper.showShortInfo(GlobalBioFailedActivity.this, R.string.df_appeal_materials_submit_success_msg);
                ObAppealText appealText = null;
                // A null result or appeal text falls back to a new ObAppealText, so the result
                // page always receives an object.
                if(result == null || result.appealText == null ){
                    appealText = new ObAppealText();
                }else{
                    appealText = result.appealText;
                }
                AppealResultAct.startInObAppeal(GlobalBioFailedActivity.this, appealText);
            }
        });
    }

    @Override
    public boolean onBackKeyIntercept() {
        exitWithResult();
        return true;
    }

    private static void exitFromActivity(GlobalBioFailedActivity act) {
        act.exitWithResult();
    }

    /**
     * Sends the error-code and SDK-exit tracking first, then reports serviceCode and serviceMsg to
     * the business caller, then finishes. After an FPP success serviceCode is 100000, so that
     * value is what gets reported. A page that is already finishing (for example, back was pressed
     * while FPP ran and its answer came later) reports nothing a second time.
     */
    public final void exitWithResult(){
        if (isFinishing()) {
            return;
        }
        if(businessStrategy != null){
            businessStrategy.newBuryPoint().trackAllErrorCode(serviceCode);
            businessStrategy.newBuryPoint().trackSdkExit(serviceCode);
        }
        // Only source 1 with code 100004 attaches extra JSON, which carries the failed-over-times
        // tag under the sub-message key.
        if (fromSource == 1 && serviceCode == 100004) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(OneGlobalFaceConst.GLOBAL_SUB_MESSAGE_KEY, OneGlobalFaceConst.GLOBAL_FAILED_OVER_TIMES_TAG);
            } catch (Throwable e) {
                OneSdkManager.exitAndCallbackBiz(new OneSdkError(serviceCode, serviceMsg));
            }
            OneSdkManager.exitAndCallbackBiz(new OneSdkError(serviceCode, serviceMsg), obj);
        } else {
            OneSdkManager.exitAndCallbackBiz(new OneSdkError(serviceCode, serviceMsg));
        }
        finish();
    }

    /**
     * Posts the liveness session, token and a user-agent string, plus the liveness file when one
     * is recorded. The callbacks either exit or reveal the hidden failure layout.
     */
    public final void fetchFppVerify() {
        JSONObject object = new JSONObject();
        try {
            // For example, Android 13, package com.example.app and version 2.1 give "Android/13
            // com.example.app/2.1". If building the string throws, extra is sent as "{}".
            String userAgent = String.format("Android/%s %s/%s", Build.VERSION.RELEASE, getApplicationContext().getPackageName(), SystemUtil.getVersionName(getApplicationContext()));
            object.put("userAgent", userAgent);
        } catch (Throwable e) {
        }
        FppVerifyModel model = new FppVerifyModel(this);
        FppVerifyParam param = new FppVerifyParam();
        param.sessionId = appealParam.faceSessionId;
        param.token = appealParam.token;
        param.extra = object.toString();
        File file = null;
        // With an empty path no file is built, and null is passed to fppVerify.
        if (!TextUtils.isEmpty(OneGlobalFaceConst.livenessFilePath)) {
            file = new File(OneGlobalFaceConst.livenessFilePath);
        }
        model.fppVerify(param, file, new AbsHttpCallback<FppVerifyResult>() {

            @Override
            public void onFailed(int code, String msg) {
                // On a network failure the page shows the code and message from the intent,
                // because the fields stay unchanged.
                String  failMsg = "code : " + code + "  msg : " + msg;
                pageTitleLayout.setVisibility(View.VISIBLE);
                compareFailLayout.setVisibility(View.VISIBLE);
                rotationAnimator.end();
            }

            @Override
            public void onSuccess(FppVerifyResult result) {
                // The fields are overwritten only when the response carries data; otherwise the
                // intent values remain and lead to the failure branch unless the intent code was
                // 100000.
                if (result != null && result.data != null) {
                    serviceCode = result.data.code;
                    serviceMsg = result.data.message;
                    if(result.data.result!=null){
                        subCode = result.data.result.subCode;
                        subMessage = result.data.result.subMessage;
                    }
                }

                if (businessStrategy != null) {
                    businessStrategy.newBuryPoint()
                            .trackGlobalFppVerifyResult(6, appealParam.biz_token, appealParam.livenessId, serviceCode, serviceMsg, subCode, subMessage);
                }
                // Code 100000 exits straight away without ever showing the failure page. Any other
                // code refreshes the title and description from the new values before the layout
                // is revealed.
                if(serviceCode == 100000){
                    rotationAnimator.end();
                    GlobalBioFailedActivity.exitFromActivity(GlobalBioFailedActivity.this);
                }else{
                    pageTitleLayout.setVisibility(View.VISIBLE);
                    faceFailedTitle.setText(computeTitleResId());
                    faceFailedDesc.setText(serviceMsg);
                    compareFailLayout.setVisibility(View.VISIBLE);
                    rotationAnimator.end();
                }
            }
        });
    }

    /**
     * Too-many-failed is checked before system error, and the compare-failed title is the default.
     * For example, source 1 with code 100004 gives too-many-failed, and source 2 with code 100004
     * gives system error.
     */
    public final int computeTitleResId() {
        int titleResId = R.string.df_bi_failed_act_compare_failed_title;
        if (isTooManyFailed()) {
            titleResId = R.string.df_bi_failed_act_too_many_failed_title;
        } else  if (isSystemError()) {
            titleResId = R.string.df_bi_failed_act_system_error_title;
        }
        return titleResId;
    }

    public final boolean isTooManyFailed() {
        // The same code means different things per source: 100002 counts as too many failures only
        // for source 2, 100004 only for source 1.
        if (fromSource == 2 && serviceCode == 100002) {
            return true;
        }
        if (fromSource == 1 && serviceCode == 100004) {
            return true;
        }
        return false;
    }

    public final boolean isSystemError() {
        if (fromSource == 2 && serviceCode == 100004) {
            return true;
        }
        return false;
    }

    /**
     * Codes above 100000 are remapped: 100002 becomes 104, 100001 and 100005 become 103, and any
     * other, such as 100004, becomes 106. Codes of 100000 or below pass through unchanged. The
     * message is always the current serviceMsg.
     */
    public final DiFaceResult toDiFaceResult(int code) {
        if (code > 100000) {
            switch (code) {
                case 100002:
                    code = 104;
                    break;
                case 100001:
                case 100005:
                    code = 103;
                    break;
                default:
                    code = 106;
                    break;
            }
        }
        return new DiFaceResult(code, serviceMsg);
    }
}
