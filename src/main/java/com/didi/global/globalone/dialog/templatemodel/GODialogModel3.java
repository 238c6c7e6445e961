/*
 * Carries a title and a content text. In convertOthers it writes both into a GORealUsedModel as
 * new text widgets, while the buttons come from the callbacks given to the base constructor.
 */
package com.didi.global.globalone.dialog.templatemodel;

import com.didi.global.globalone.callback.GOBtnTextAndCallback;
import com.didi.global.globalone.dialog.GOBaseDialogModel;
import com.didi.global.globalone.dialog.GORealUsedModel;

/**
 * 一个标题一个文案，无checkBox
 */
public class GODialogModel3 extends GOBaseDialogModel {
    public String content;
    public String title;

    /**
     * Passes no callbacks on, so the base model is built through its no-argument constructor.
     */
    public GODialogModel3(String title, String content) {
        this.content = content;
        this.title = title;
    }

    public GODialogModel3(String title, String content, GOBtnTextAndCallback... callbacks) {
        super(callbacks);
        this.content = content;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void convertOthers(GORealUsedModel realUsedModel) {
        // Both widgets are always replaced, even when a text is null, so the target can get
        // widgets whose text is null.
        realUsedModel.mTitle = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mContent = new GORealUsedModel.TextWidgetModel();
        realUsedModel.mTitle.text =getTitle();
        realUsedModel.mContent.text = getContent();
    }
}
