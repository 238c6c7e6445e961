/*
 * Fills the profile editor from the server (portrait, first and last name, phone and e-mail, ID
 * number) and saves what the user typed: the names from the view, the ID number as it is typed and
 * the two age-verification picks that come back from the picker pages. A picked and cropped photo
 * replaces the portrait on the page.
 */
package com.didi.soda.customer.component.user;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.data.ChildDataItemManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.component.photopick.PhotoPickPage;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.UserInfoEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ToastUtil;

import java.io.InputStream;

import divider.Divider1Model;
import divider.Divider2Model;
import model.AccountItem;
import model.IdNumberItem;
import model.NameItem;
import model.PortraitItem;

/**
 * Each row of the list is a ChildDataItemManager that holds one item; a row changes by taking its
 * item with get(), setting fields on it and handing it back with setItem.
 */
public class UserPresenter extends AbstractCustomerRecyclerPresenter<UserView> {

    private ChildDataItemManager<PortraitItem> mPortrait;
    private ChildDataItemManager<NameItem> mFirstName;
    private ChildDataItemManager<NameItem> mLastName;
    private ChildDataItemManager<AccountItem> mPhone;
    private ChildDataItemManager<AccountItem> mEmail;
    private ChildDataItemManager<IdNumberItem> mIdNumber;
    /**
     * Starts empty, then takes the server's ID number in showInfo and each typed change in
     * onIdNumberChanged; saveInfo sends whichever came last.
     */
    private String mIdNo = "";
    /**
     * Both picks stay empty until their setters run, and saveInfo sends them as they are.
     */
    private String mAgeVerifyFirst = "";
    private String mAgeVerifySecond = "";
    /**
     * Set when a row opens sign-in and cleared on the next resume, so the info reloads once per
     * trip to that screen.
     */
    private boolean mSignInOpened;

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mPortrait = createChildDataItemManager(new PortraitItem());
        mFirstName = createChildDataItemManager(nameItem(1, R.string.customer_user_first_name));
        mLastName = createChildDataItemManager(nameItem(2, R.string.customer_user_last_name));
        // Phone is index 0 and e-mail is index 1; onAccountItemClick tells the two rows apart by
        // these values.
        mPhone = createChildDataItemManager(accountItem(0, R.string.customer_user_phone));
        mEmail = createChildDataItemManager(accountItem(1, R.string.customer_user_email));
        IdNumberItem idNumber = new IdNumberItem();
        idNumber.title = getContext().getString(R.string.customer_user_id_number);
        idNumber.hint = getContext().getString(R.string.customer_user_id_number_hint);
        mIdNumber = createChildDataItemManager(idNumber);
        // This divider is created here and added later, between the two name rows.
        ChildDataItemManager<Divider1Model> divider1 = createChildDataItemManager(new Divider1Model());
        // Rows show in the order they are added: divider, portrait, divider, first name, divider,
        // last name, divider, phone, divider, e-mail, divider, ID number.
        addDataManager(createChildDataItemManager(new Divider2Model()));
        addDataManager(mPortrait);
        addDataManager(createChildDataItemManager(new Divider2Model()));
        addDataManager(mFirstName);
        addDataManager(divider1);
        addDataManager(mLastName);
        addDataManager(createChildDataItemManager(new Divider2Model()));
        addDataManager(mPhone);
        addDataManager(createChildDataItemManager(new Divider1Model()));
        addDataManager(mEmail);
        addDataManager(createChildDataItemManager(new Divider2Model()));
        addDataManager(mIdNumber);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The rows are filled as soon as the presenter is created.
        loadInfo();
    }

    /** Back from the sign-in screen that a row opened, the page shows the account as it now is (its phone, a bound e-mail). */
    @Override
    public void onResume() {
        super.onResume();
        if (mSignInOpened) {
            // Cleared before loading, so a later resume with no sign-in in between does not
            // reload.
            mSignInOpened = false;
            loadInfo();
        }
    }

    private void loadInfo() {
        // The phone comes from the local sign-in state at once, before the request; showInfo never
        // touches this row.
        AccountItem phone = mPhone.get();
        phone.value = LoginUtil.getPhone();
        mPhone.setItem(phone);
        // Asynchronous: on success showInfo fills the other rows; on failure only the message is
        // shown and the rows stay as they were.
        CustomerRpcManagerProxy.getInstance().getUserInfo(LoginUtil.getUid(), new CustomerRpcCallback<UserInfoEntity>() {
            @Override
            public void onRpcSuccess(UserInfoEntity info, long serviceTime) {
                showInfo(info);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                ToastUtil.show(exception.getMessage());
            }
        });
    }

    private NameItem nameItem(int index, int label) {
        NameItem item = new NameItem();
        item.index = index;
        item.label = getContext().getString(label);
        // The hint repeats the label, so each empty name row has its own label as hint.
        item.hint = item.label;
        return item;
    }

    private AccountItem accountItem(int index, int title) {
        AccountItem item = new AccountItem();
        item.index = index;
        item.title = getContext().getString(title);
        // Both account rows share the not-set text as their hint.
        item.hint = getContext().getString(R.string.customer_user_not_set);
        return item;
    }

    private void showInfo(UserInfoEntity info) {
        // A null answer leaves every row unchanged.
        if (info == null) {
            return;
        }
        // The view's input cache wins over a row's value when they differ, so it is filled first.
        getLogicView().firstInput = info.firstName == null ? "" : info.firstName;
        // A null name becomes an empty string, so the view cache and the row hold the same value.
        getLogicView().secondInput = info.lastName == null ? "" : info.lastName;
        NameItem first = mFirstName.get();
        first.value = getLogicView().firstInput;
        mFirstName.setItem(first);
        NameItem last = mLastName.get();
        last.value = getLogicView().secondInput;
        mLastName.setItem(last);
        AccountItem email = mEmail.get();
        // The e-mail may be null; onAccountItemClick treats null and empty alike as no e-mail.
        email.value = info.email;
        mEmail.setItem(email);
        PortraitItem portrait = mPortrait.get();
        // Only the URL is set here; a picked photo goes into the item's bitmap field instead.
        portrait.url = info.portrait;
        mPortrait.setItem(portrait);
        // When the server sends no ID number, mIdNo and the row keep what they had: empty at
        // first, or what the user typed.
        if (info.idInfo != null && info.idInfo.idNo != null) {
            mIdNo = info.idInfo.idNo;
            IdNumberItem idNumber = mIdNumber.get();
            idNumber.value = mIdNo;
            mIdNumber.setItem(idNumber);
        }
    }

    public void editPortrait() {
        PhotoPickPage.openPage(getScopeContext(), PhotoPickPage.SOURCE_ALBUM);
    }

    /** A picked photo (pick_photo_result 1) becomes the portrait; a failed or cancelled pick changes nothing. */
    public void handlePageResult(Bundle result) {
        if (result.getInt("pick_photo_result") != PhotoPickPage.RESULT_PICKED) {
            return;
        }
        // try-with-resources closes the stream; any exception while opening or decoding shows the
        // failure toast.
        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(result.getString("pick_photo_uri")))) {
            PortraitItem portrait = mPortrait.get();
            portrait.bitmap = BitmapFactory.decodeStream(in);
            mPortrait.setItem(portrait);
        } catch (Exception e) {
            ToastUtil.show(getContext().getString(R.string.customer_address_fail));
        }
    }

    /** The phone row asks a signed-out user to sign in; the e-mail row, a signed-in user without one, to add one. */
    public void onAccountItemClick(int index) {
        // && binds before ||, so the click counts for index 0 when signed out, or for index 1 when
        // signed in with no e-mail. For example, a signed-in user with a null e-mail who taps
        // index 1 is sent to sign-in; any other tap does nothing.
        if (index == 0 && !LoginUtil.isLogin() || index == 1 && LoginUtil.isLogin() && TextUtils.isEmpty(mEmail.get().value)) {
            // Set before leaving, so onResume reloads the account on the way back.
            mSignInOpened = true;
            LoginUtil.goLogin(getContext(), 0);
        }
    }

    public void onIdNumberChanged(String content) {
        // Each call replaces the earlier text.
        mIdNo = content;
    }

    public void setAgeVerifyFirstValue(String value) {
        mAgeVerifyFirst = value;
    }

    public void setAgeVerifySecondValue(String value) {
        mAgeVerifySecond = value;
    }

    /** Sends the profile; a refusal is shown as a toast. */
    public void saveInfo(String firstName, String lastName) {
        // The names come in as arguments, while the ID number and the two picks come from the
        // fields; a successful answer changes nothing on the page.
        CustomerRpcManagerProxy.getInstance().updateUserInfo(LoginUtil.getUid(), firstName, lastName, mIdNo,
                mAgeVerifyFirst, mAgeVerifySecond, new CustomerRpcCallback<UserInfoEntity>() {
                    @Override
                    public void onRpcSuccess(UserInfoEntity info, long serviceTime) {
                    }

                    @Override
                    public void onRpcFailure(SFRpcException exception) {
                        ToastUtil.show(exception.getMessage());
                    }
                });
    }

    /** Saves and closes the page. */
    public void submitInfo(String firstName, String lastName) {
        // The page closes right after the request is sent, without waiting for its answer.
        saveInfo(firstName, lastName);
        getScopeContext().getNavigator().finish();
    }
}
