/*
 * Holds an optional title and subtitle plus the button callbacks, which go to the base model's
 * constructor. When convertOthers runs, each text is copied into its own new text widget on a
 * GORealUsedModel. A text that is null or empty leaves its widget field untouched, so when both
 * are empty no title widgets are made.
 */
package com.didi.global.globalone.dialog.templatemodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.global.globalone.callback.GOBtnTextAndCallback;
import com.didi.global.globalone.dialog.GOBaseDialogModel;
import com.didi.global.globalone.dialog.GORealUsedModel;

/**
 * 标题和副标题模板，均为空时不显示
 */

public class GODialogModel extends GOBaseDialogModel{
    public String title;
    public String subtitle;

    public GODialogModel(@Nullable String title, @Nullable String subtitle,
                         @NonNull GOBtnTextAndCallback... callbacks) {
        super(callbacks);
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }



    @Override
    public void convertOthers(GORealUsedModel realUsedModel) {
        // TextUtils.isEmpty is true for both null and zero length, so a subtitle of "" creates no
        // mSubTitle, and whatever that field already held stays.
        if (!TextUtils.isEmpty(title)) {
            realUsedModel.mTitle = new GORealUsedModel.TextWidgetModel();
            realUsedModel.mTitle.text = getTitle();
        }
        if (!TextUtils.isEmpty(subtitle)) {
            realUsedModel.mSubTitle = new GORealUsedModel.TextWidgetModel();
            realUsedModel.mSubTitle.text = getSubtitle();
        }

    }

}
