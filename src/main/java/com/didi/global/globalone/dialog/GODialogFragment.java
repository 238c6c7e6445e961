/*
 * Dialog fragment that builds its content from a GORealUsedModel, either given directly or
 * converted from a GOBaseDialogModel, using BinderLogic.
 */
package com.didi.global.globalone.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class GODialogFragment extends GOBaseAlertDialogFragment {

    public GORealUsedModel usedModel;

    public static GODialogFragment newInstance(GOBaseDialogModel model) {
        GODialogFragment fragment = new GODialogFragment();
        // A null model leaves usedModel null, which makes getRootView return no view.
        if (model != null) {
            GORealUsedModel convert = model.convert();
            fragment.usedModel = convert;
        }
        return fragment;
    }

    public static GODialogFragment newInstance(GORealUsedModel convert) {
        GODialogFragment alertFragment = new GODialogFragment();
        alertFragment.usedModel = convert;
        return alertFragment;
    }

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (usedModel == null) {
            return null;
        }
        // The dialog may not exist yet, so the outside-touch setting is applied only when it does.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(usedModel.mCanceledOnTouchOutside);
        }
        // A fresh BinderLogic builds a new view from the model on every call.
        BinderLogic binderLogic = new BinderLogic(getContext(), usedModel);
        return binderLogic.buildView();
    }


}
