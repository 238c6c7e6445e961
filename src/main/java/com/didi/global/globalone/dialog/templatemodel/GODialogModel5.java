/*
 * Carries a subtitle, a list of item strings and one button callback. In convertOthers each string
 * becomes its own text widget, in order, and the new list is stored in mSubContents beside the
 * subtitle widget.
 */
package com.didi.global.globalone.dialog.templatemodel;

import com.didi.global.globalone.callback.GOBtnTextAndCallback;
import com.didi.global.globalone.dialog.GOBaseDialogModel;
import com.didi.global.globalone.dialog.GORealUsedModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板5：对话框标题+条目+一个button
 *
 */

public class GODialogModel5 extends GOBaseDialogModel {
    public String subTitle;
    public List<String> subContents;


    public GODialogModel5(String subTitle, List<String> subContents, GOBtnTextAndCallback
            btnTextAndCallback) {
        super(btnTextAndCallback);
        this.subTitle = subTitle;
        // The list is kept by reference, so changes the caller makes before conversion show up in
        // the result.
        this.subContents = subContents;
    }

    public List<String> getSubContents() {
        return subContents;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void convertOthers(GORealUsedModel realUsedModel) {
        realUsedModel.mSubTitle = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mSubTitle.text = getSubTitle();
        List<GORealUsedModel.TextWidgetModel> textWidgetModels = new ArrayList<>();
        // A null list throws a NullPointerException here, and an empty list yields an empty widget
        // list; three strings give three widgets in the same order.
        for (String s : getSubContents()) {
            GORealUsedModel.TextWidgetModel model = new GORealUsedModel.TextWidgetModel();
            model.text = s;
            textWidgetModels.add(model);
        }
        realUsedModel.mSubContents = textWidgetModels;
    }
}
