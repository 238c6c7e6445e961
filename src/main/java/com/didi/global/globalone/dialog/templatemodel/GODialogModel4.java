/*
 * Carries a title, a content text, a checkbox label with its change listener, and exactly one
 * button callback, which goes to the base model. convertOthers always creates new title, content
 * and checkbox-text widgets and hands the listener over as it is. The checkbox listener reaches
 * the rendered dialog only through that call.
 */
package com.didi.global.globalone.dialog.templatemodel;

import android.widget.CompoundButton;

import com.didi.global.globalone.callback.GOBtnTextAndCallback;
import com.didi.global.globalone.dialog.GOBaseDialogModel;
import com.didi.global.globalone.dialog.GORealUsedModel;

/**
 * 模版4，一个标题一个文案，一个checkbox，一个button
 */


public class GODialogModel4 extends GOBaseDialogModel {

    public String content;
    public String title;
    public String checkBoxText;
    public CompoundButton.OnCheckedChangeListener checkboxListener;

    //按钮个数取决于构造函数定义

    public GODialogModel4(String title, String content, String checkBoxText, GOBtnTextAndCallback btnTextAndCallback,
                          CompoundButton.OnCheckedChangeListener checkboxListener) {
        // Only one GOBtnTextAndCallback can be passed here, so this template yields a single
        // button entry.
        super(btnTextAndCallback);
        this.content = content;
        this.title = title;
        this.checkBoxText = checkBoxText;
        this.checkboxListener = checkboxListener;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public CompoundButton.OnCheckedChangeListener getCheckboxListener() {
        return checkboxListener;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void convertOthers(GORealUsedModel realUsedModel) {
        realUsedModel.mTitle = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mContent = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mContent.text = getContent();
        realUsedModel.mTitle.text =getTitle();
        realUsedModel.mCheckContent = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mCheckContent.text = getCheckBoxText();
        // The listener is assigned even when it is null, which replaces any listener the target
        // model already held.
        realUsedModel.mLEGOCheckboxListener = getCheckboxListener();
    }


}
