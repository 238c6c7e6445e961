/*
 * Attaches text and focus listeners to the add-card form fields, so that typing and focus changes
 * reformat the input, show or hide error views and icons, and post events to the activity-scoped
 * AddCardVM. Callers must pass in the views through initView, and through initMealVoucherView for
 * the cpf and card-holder fields. They must also set an OnCardBinVerifyListener before calling
 * watch, because most handlers use these fields and the listener without null checks. Card-number
 * edits go to cardBinCheckListener, which asks the listener for bin data once enough digits exist.
 * The caller later passes the results back through updateCardBinVerifyData, which refreshes the
 * CVV hint, the safe-code check and the zip visibility.
 */
package com.didi.payment.creditcard.global.v2.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.didi.payment.base.ui.event.Event;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.model.bean.CardBinVerify;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.utils.CardConsts;
import com.didi.payment.creditcard.global.utils.CardUtils;
import com.didi.payment.creditcard.global.utils.InputTools;
import com.didi.payment.creditcard.global.v2.activity.AddCardVM;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardNoWatcher;
import com.didi.payment.creditcard.mealvoucher.CpfCheckUtils;
import com.didi.payment.wallet_ui.WalletLoadingButton;
import com.didi.payment.wallet_ui.edit.CPFInputWatcher;
import com.didi.payment.wallet_ui.edit.WalletCardNoWatcher;

public class WatchViewHelperOptV2 {

    /**
     * Sent with the expiration and CVV click tracking events.
     */
    public static final String VERSION = "2.0";

    public Context context;
    public CheckViewHelperOptV2 checkHelper;
    /**
     * Set by editFocusListener: cardFocused is true only when the view whose focus changed has the
     * et_card id, and inputFocused also needs that view to have gained focus.
     */
    public boolean cardFocused = false;
    public boolean inputFocused = false;

    public CardEditText cardNoEdit;
    public CardEditText dateEdit;
    public CardEditText cvvEdit;
    public CardEditText zipEdit;
    public TextView dateErrorView;
    public TextView safeCodeErrorView;
    public ViewGroup zipContainer;
    public WalletLoadingButton submitButton;
    public CardEditText cpfEdit;
    public TextView cpfErrorView;
    public CardEditText cardHolderEdit;
    public TextView cardHolderErrorView;
    public ImageView cvvIcon;
    public ImageView cardHolderIcon;

    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance that other
     * components scoped to that activity see.
     */
    public final AddCardVM viewModel;

    public WatchViewHelperOptV2(FragmentActivity context, CheckViewHelperOptV2 checkHelper) {
        this.context = context;
        this.checkHelper = checkHelper;
        viewModel = new ViewModelProvider(context).get(AddCardVM.class);
    }

    /**
     * Required before any edit happens: updateCvvHint, checkSafeCode2 and cvvWatcher call it
     * directly, and only the bin request in check tests it for null.
     */
    public OnCardBinVerifyListener binVerifyListener;
    public IOnEditFocusChangeListener onFocusChangeListener;

    /**
     * Added to every field, so any text change in any field posts a button-status event to the
     * view model and it can re-evaluate the submit button.
     */
    public final TextWatcher updateEditViewWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyButtonStatus("updateEditView");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * One instance is shared by the date, cvv, cpf and card-holder fields, and it picks its branch
     * by the view id.
     */
    public final View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            cardFocused = (id == R.id.et_card);
            inputFocused = cardFocused && hasFocus;
            if (id == R.id.et_date) {
                if (!hasFocus) {
                    CreditCardOmegaUtil.trackInputType("date");
                    // When the date field loses focus, the date is validated only if something was
                    // typed, so a field left empty shows no error; the trace still records whether
                    // input existed.
                    String dataStr = dateEdit.getTextWithoutSpace();
                    boolean hasInput = !dataStr.isEmpty();
                    if (!dataStr.isEmpty()) {
                        checkHelper.checkDate(dateEdit, dateErrorView);
                    }
                    CreditCardOmegaUtil.Companion.bindCardInputTrace("2", hasInput);
                } else {
                    InputTools.hideKeyboard(v);
                    GlobalOmegaUtils.trackAddCardPageExpirationCK(v.getContext(), VERSION);
                }
            } else if (id == R.id.et_cvv) {
                if (!hasFocus) {
                    CreditCardOmegaUtil.trackInputType("cvv");
                    // CVV 安全码的检测，和卡号有关则和卡号一起检测
                    String number = cardNoEdit.getTextWithoutSpace();
                    // The CVV rules depend on the bin data for the card number, so the number is
                    // read again here and not cached.
                    checkSafeCode2(number);
                    boolean hasInput = !cvvEdit.getTextWithoutSpace().isEmpty();
                    CreditCardOmegaUtil.Companion.bindCardInputTrace("3", hasInput);
                } else {
                    GlobalOmegaUtils.trackAddCardPageCvvCK(v.getContext(), VERSION);
                }
                // 切换焦点的时候，更新hint，同时支持外部的监听
                updateCvvHint(cardNoEdit.getTextWithoutSpace(), hasFocus);
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            } else if (id == R.id.et_cpf) {
                // The length is counted without spaces: exactly 14 runs full validation, any other
                // non-zero length shows the incomplete-input error, and empty hides the error.
                int len = cpfEdit.getTextWithoutSpace().length();

                if (!hasFocus) {
                    CreditCardOmegaUtil.trackInputType("cpf");
                    if (len == 14) {
                        validateCpf();
                    } else if (len != 0) {
                        cpfErrorView.setVisibility(View.VISIBLE);
                        cpfErrorView.setText(R.string.Fintech_Payment_sodexo_PPEO_EcOF);
                    } else {
                        cpfErrorView.setVisibility(View.GONE);
                    }
                    // The cvvIcon is tied to the cpf field here: leaving the field always hides
                    // it, and gaining focus shows it only when text is present.
                    cvvIcon.setVisibility(View.GONE);
                } else {
                    cpfEdit.requestLayout();
                    if (len != 0) {
                        cvvIcon.setVisibility(View.VISIBLE);
                    } else {
                        cvvIcon.setVisibility(View.GONE);
                    }
                }
            } else if (id == R.id.et_card_holder) {
                // Counts the raw text, spaces included: two or more characters pass, a single
                // character shows the error, and empty hides it.
                int len = cardHolderEdit.getTextString().length();
                if (!hasFocus) {
                    CreditCardOmegaUtil.trackInputType("cardholder_name");
                    if (len > 1) {
                        cardHolderErrorView.setVisibility(View.GONE);
                    } else if (len != 0){
                        cardHolderErrorView.setVisibility(View.VISIBLE);
                        cardHolderErrorView.setText(R.string.Fintech_Payment_sodexo_GrXg_WPgM);
                    } else {
                        cardHolderErrorView.setVisibility(View.GONE);
                    }
                    cardHolderIcon.setVisibility(View.GONE);
                } else {
                    cardHolderEdit.requestLayout();
                    if (len != 0) {
                        cardHolderIcon.setVisibility(View.VISIBLE);
                    } else {
                        cardHolderIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Called by the card-number watcher; reset just runs the same check on the number it gets.
     */
    public final WalletCardNoWatcher.CardBinCheckListener cardBinCheckListener = new WalletCardNoWatcher.CardBinCheckListener() {
        @Override
        public void reset(String cardNumber) {
            String.format("CardBinCheckListener.reset() cardNo = %s", cardNumber);
            check(cardNumber);
        }

        @Override
        public void check(String cardNo) {
            String.format("CardBinCheckListener.check() cardNo = %s", cardNo);
            // While the number is incomplete, bin support is reset to true with an empty message,
            // so no earlier unsupported state stays on a partial number.
            if (!checkHelper.isCardBindComplete(cardNo)) {
                checkHelper.setCardBinSupport(true, "");
            }
            // Posts the current number to the view model wrapped in an Event.
            viewModel.getCardNumLD().setValue(new Event<>(cardNo));
            updateCvvHint(cardNo, false);
            // 安全码的检测，和卡号有关则和卡号一起检测
            checkSafeCode2(cardNo);
            // Once the number reaches CARD_BIN_CHECK_LEN, only that leading prefix is sent for the
            // bin lookup. Shorter numbers re-evaluate zip visibility with no bin data.
            if (cardNo.length() >= CardConsts.CARD_BIN_CHECK_LEN) {
                if (binVerifyListener != null) {
                    binVerifyListener.onCardBinVerifyInfoReq(cardNo.substring(0, CardConsts.CARD_BIN_CHECK_LEN));
                }
            } else {
                updateZipCodeVisibility(null);
            }
        }
    };

    /**
     * Sets the card-number font size from the raw editable length, which counts any separators in
     * the field: more than 18 characters uses 16sp, otherwise 18sp.
     */
    public final TextWatcher cardNoStyleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (cardNoEdit == null) {
                return;
            }
            //限制卡号字体大小
            if (s != null && s.length() > 18) {
                cardNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                cardNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            //修改 edittext 输入框，hint 字体粗细
            if (TextUtils.isEmpty(s)){
                cardNoEdit.setRegular();
            }else {
                cardNoEdit.setMedium();
            }
        }
    };
    /**
     * Inserts the slash after the month. mPreContent holds the text from before each change, so
     * that insertions can be told apart from deletions.
     */
    public final TextWatcher dateFormatWatcher = new TextWatcher() {
        private String mPreContent = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Taken before every change, including the nested change caused by setText below.
            mPreContent = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //修改 edittext 输入框，hint 字体粗细
            if (TextUtils.isEmpty(s)){
                dateEdit.setRegular();
            }else {
                dateEdit.setMedium();
            }
            if (s.length() >= 2) {
                // Example: typing "1" then "2" gives "12", which is longer than "1" and has no
                // slash, so it becomes "12/" with the cursor at the end. The nested callback then
                // sees a "/" and stops. Deleting from "12/" to "12" inserts nothing, because the
                // earlier text was longer.
                if (mPreContent.length() < s.length()) {
                    String str = s.toString();
                    if (!str.contains("/")) {
                        StringBuilder sb = new StringBuilder(str);
                        sb.insert(2, "/");
                        dateEdit.setText(sb);
                        dateEdit.setSelection(dateEdit.getText().length());
                    }
                }
            }
            // The error is cleared on every edit. When the trimmed text reaches 5 characters, as
            // in "12/25", the date is checked and, if it is valid, focus moves on to the CVV
            // field.
            checkHelper.resetDate(dateErrorView);
            if (s.toString().trim().length() == 5) {
                boolean check = checkHelper.checkDate(dateEdit, dateErrorView);
                if (check) {
                    cvvEdit.requestFocus();
                }
            }
        }
    };
    /**
     * Clears the safe-code error on each edit and runs the full check only at 4 characters;
     * shorter codes are checked through checkSafeCode2 when the field loses focus.
     */
    public final TextWatcher cvvWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //修改 edittext 输入框，hint 字体粗细
            if (TextUtils.isEmpty(s)){
                cvvEdit.setRegular();
            }else {
                cvvEdit.setMedium();
            }
            checkHelper.resetSafeCode(safeCodeErrorView);
            if (s != null && s.toString().trim().length() == 4) {
                String number = cardNoEdit.getTextWithoutSpace();
                OnCardBinVerifyListener listener = binVerifyListener;
                CardBinVerify.Data data = listener.getCardBinVerifyData(number);
                checkHelper.checkSafeCode(cardNoEdit, cvvEdit, safeCodeErrorView, data);
            }
        }
    };

    // 处理Cvv Hint
    public final void updateCvvHint(String cardNumber, boolean isFocus) {
        CardBinVerify.Data data = binVerifyListener.getCardBinVerifyData(cardNumber);
        if (CardUtils.hitCVVNameCheckNewAlg(data)) {
            if (isFocus) {
                cvvEdit.setHint(CardUtils.getCvvHit(data.cardBinVerifyModel.cvvLength));
            } else {
                cvvEdit.setHint(data.cardBinVerifyModel.cvvName);
            }
        } else {
            String oldHint = context.getResources().getString(R.string
                    .Fintech_Payment_Promotion_LwqT_ialq);
            String hitCid = context.getResources().getString(R.string.one_payment_creditcard_global_code_hint_cid);
            if (CardUtils.hitCidSafeCodeTypeByLocal(cardNumber)) {
                if (isFocus) {
                    cvvEdit.setHint("1234");
                } else {
                    cvvEdit.setHint(hitCid);
                }
            } else {
                if (isFocus) {
                    cvvEdit.setHint("123");
                } else {
                    cvvEdit.setHint(oldHint);
                }
            }
        }
    }

    /**
     * Does nothing while the CVV is empty, so an untouched field never shows a safe-code error.
     */
    public final void checkSafeCode2(String cardNumber) {
        if (!cvvEdit.getTextWithoutSpace().isEmpty()) {
            CardBinVerify.Data data = binVerifyListener.getCardBinVerifyData(cardNumber);
            checkHelper.checkSafeCode(cardNoEdit, cvvEdit, safeCodeErrorView, data);
        }
    }

    /**
     * CardUtils.showZipCode decides from the current number and the bin data (which may be null).
     * Hiding the field also clears its text, so a hidden zip holds no value, and that setText
     * fires the button-status watcher.
     */
    public final void updateZipCodeVisibility(CardBinVerify.Data data) {
        if(CardUtils.showZipCode(cardNoEdit.getTextWithoutSpace(), data)){
            zipContainer.setVisibility(View.VISIBLE);
        }else{
            zipEdit.setText("");
            zipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Watchers are added, not replaced, so each call registers another set. The CardNoWatcher is
     * added first, so the bin check runs before the style watcher on each edit.
     */
    public final void addCardNoWatchers() {
        //监听卡号
        WalletCardNoWatcher cardNoWatcher = new CardNoWatcher(cardNoEdit);
        cardNoWatcher.setCheckListener(cardBinCheckListener);
        cardNoEdit.addTextChangedListener(cardNoWatcher);
        cardNoEdit.addTextChangedListener(updateEditViewWatcher);
        cardNoEdit.addTextChangedListener(cardNoStyleWatcher);
    }

    public final void addDateWatchers() {
        dateEdit.addTextChangedListener(updateEditViewWatcher);
        dateEdit.addTextChangedListener(dateFormatWatcher);
        // Every focus change on the date field goes through the shared editFocusListener.
        dateEdit.setOnFocusChangeListener(editFocusListener);
    }

    public final void addCvvWatchers() {
        cvvEdit.addTextChangedListener(updateEditViewWatcher);
        cvvEdit.addTextChangedListener(cvvWatcher);
        cvvEdit.setOnFocusChangeListener(editFocusListener);
    }

    public final void addZipWatcher() {
        zipEdit.addTextChangedListener(updateEditViewWatcher);
    }

    public final void addCpfWatchers() {
        cpfEdit.addTextChangedListener(updateEditViewWatcher);
        // TextWatchers are called in the order they were added, so the CPFInputWatcher sees each
        // edit before the icon and validation watcher below.
        cpfEdit.addTextChangedListener(new CPFInputWatcher(cpfEdit));
        cpfEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int af) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //修改 edittext 输入框，hint 字体粗细
                if (TextUtils.isEmpty(s)) {
                    cpfEdit.setRegular();
                } else {
                    cpfEdit.setMedium();
                }
                // The icon follows whether there is text. Validation runs as soon as the raw text
                // reaches 14 characters, without waiting for the field to lose focus.
                if (s.length() > 0) {
                    cvvIcon.setVisibility(View.VISIBLE);
                    if (s.length() == 14) {
                        validateCpf();
                    }
                } else {
                    cvvIcon.setVisibility(View.GONE);
                }
            }
        });
        cpfEdit.setOnFocusChangeListener(editFocusListener);
    }

    public final void addCardHolderWatchers() {
        cardHolderEdit.addTextChangedListener(updateEditViewWatcher);
        cardHolderEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int af) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s)) {
                    cardHolderEdit.setRegular();
                } else {
                    cardHolderEdit.setMedium();
                }

                // An error is hidden here once two characters exist, but it is shown only in
                // editFocusListener when the field loses focus.
                if (s.length() > 0) {
                    cardHolderIcon.setVisibility(View.VISIBLE);
                    if (s.length() > 1) {
                        cardHolderErrorView.setVisibility(View.GONE);
                    }
                } else {
                    cardHolderIcon.setVisibility(View.GONE);
                }
            }
        });
        cardHolderEdit.setOnFocusChangeListener(editFocusListener);
    }

    /**
     * Must be called before watch, because addCpfWatchers and addCardHolderWatchers add listeners
     * to these views.
     */
    public void initMealVoucherView(CardEditText cpfEdit, TextView cpfErrorView, CardEditText cardHolderEdit, TextView cardHolderErrorView,
                                    ImageView cvvIcon, ImageView cardHolderIcon) {
        this.cpfEdit = cpfEdit;
        this.cpfErrorView = cpfErrorView;
        this.cardHolderEdit = cardHolderEdit;
        this.cardHolderErrorView = cardHolderErrorView;
        this.cvvIcon = cvvIcon;
        this.cardHolderIcon = cardHolderIcon;
    }

    /**
     * Must be called before watch and before any of the other methods, which use these views
     * directly.
     */
    public void initView(CardEditText cardNoEdit, CardEditText dateEdit, CardEditText cvvEdit, CardEditText zipEdit, TextView dateErrorView, TextView safeCodeErrorView,
                         ViewGroup zipContainer, WalletLoadingButton submitButton) {
        this.cardNoEdit = cardNoEdit;
        this.dateEdit = dateEdit;
        this.cvvEdit = cvvEdit;
        this.zipEdit = zipEdit;
        this.dateErrorView = dateErrorView;
        this.safeCodeErrorView = safeCodeErrorView;
        this.zipContainer = zipContainer;
        this.submitButton = submitButton;
    }

    /**
     * Clears only the number, date and CVV fields and their errors, and disables submit; the zip,
     * cpf and card-holder fields are left as they are. Each setText fires the registered watchers.
     */
    public void resetView() {
        cardNoEdit.setText("");
        cardNoEdit.resetError();
        dateEdit.setText("");
        dateEdit.resetError();
        cvvEdit.setText("");
        cvvEdit.resetError();
        submitButton.setEnabled(false);
    }


    public void setOnCardBinVerifyListener(OnCardBinVerifyListener listener) {
        this.binVerifyListener = listener;
    }

    public void setOnFocusChangeListener(IOnEditFocusChangeListener listener) {
        this.onFocusChangeListener = listener;
    }

    /**
     * Meant to run after bin data arrives for the current number. The hint, CVV check and zip
     * visibility are refreshed every time, but button status is posted only when the number is
     * complete.
     */
    public void updateCardBinVerifyData(CardBinVerify.Data data) {
        String cardNumber = cardNoEdit.getTextWithoutSpace();
        updateCvvHint(cardNumber, false);
        checkSafeCode2(cardNumber);
        updateZipCodeVisibility(data);
        if (!checkHelper.isCardBindComplete(cardNumber)) {
            return;
        }
        notifyButtonStatus("updateCardBinVerifyData");
    }

    /**
     * Registers every field, including the cpf and card-holder fields, so initMealVoucherView must
     * have supplied those views.
     */
    public void watch() {
        addCardNoWatchers();
        addDateWatchers();
        addCvvWatchers();
        // 注册邮编的监听
        addZipWatcher();
        addCpfWatchers();
        addCardHolderWatchers();
    }


    /**
     * Lets the host run the bin lookup and return cached results by card number.
     */
    public interface OnCardBinVerifyListener{
        /**
         * 卡号长度达到 CARD_BIN_CHECK_LEN 时回调
         *
         * @param bin 卡的bin码
         */
        void onCardBinVerifyInfoReq(String bin);

        /**
         * 获取该bin码对应的数据
         *
         * @param cardNumber 卡号
         * @return 对应的bin码数据
         */
        CardBinVerify.Data getCardBinVerifyData(String cardNumber);
    }


    public interface IOnEditFocusChangeListener {
        /**
         * 焦点变换
         *
         * @param v        控件
         * @param hasFocus 焦点
         */
        void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * The debugKey becomes the Event payload and identifies which path asked for the button
     * re-evaluation.
     */
    public final void notifyButtonStatus(String debugKey) {
        viewModel.getBtnStatusLD().setValue(new Event<>(debugKey));
    }

    /**
     * Removes formatting with pureCPF, then checks the result with isValidCPF; failure shows the
     * same error as a too-short card-holder name.
     */
    public final void validateCpf() {
        String ns = cpfEdit.getTextWithoutSpace();
        String cpfStr = CpfCheckUtils.pureCPF(ns);
        if (CpfCheckUtils.isValidCPF(cpfStr)) {
            cpfErrorView.setVisibility(View.GONE);
        } else {
            cpfErrorView.setVisibility(View.VISIBLE);
            cpfErrorView.setText(R.string.Fintech_Payment_sodexo_GrXg_WPgM);
        }
    }

    /**
     * Returns whatever the listener holds for the number now in the field, read without spaces.
     */
    public final CardBinVerify.Data getCurrentCardBinData() {
        String cardNumber = cardNoEdit.getTextWithoutSpace();
        OnCardBinVerifyListener listener = binVerifyListener;
        return listener.getCardBinVerifyData(cardNumber);
    }
}
