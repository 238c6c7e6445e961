/*
 * Holds the display state of a list footer: its size, whether it is loading, whether there is no
 * more data, and which error or style to show. All fields are public and are read and written
 * directly by other code. The constructor sets the pixel sizes, and the other fields start at
 * their defaults.
 */
package com.didi.soda.customer.mvp.loadmore;

import android.content.Context;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.go_design.R;
import com.didi.soda.customer.component.feed.base.FooterViewIView;
import com.didi.soda.customer.foundation.rpc.entity.NoMoreLoginEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public class LoadMoreModel {
    public int totalCount;
    public int iconWidth;
    public int iconHeight;
    public int paddingBottom;
    public int loadState;
    /**
     * Starts at -1, which no list index can equal.
     */
    public int lastPosition = -1;
    //error 样式， normal feed error
    public int errorType = FooterErrorType.NORMAL_ERROR;
    //加载中
    public boolean loading;
    //没有更多了
    public boolean noMore;
    public int style = Style.NO_STYLE;

    public int scrollOffset;
    public int visibleCount;
    public String text;
    public FooterViewIView.Mode mode = FooterViewIView.Mode.SIMPLE;
    //可自定义信息扩展
    public NoMoreLoginEntity noMoreLogin;

    public LoadMoreModel(Context context) {
        // The icon is 30dp square, turned into pixels for the screen of the given context.
        iconWidth = DisplayUtils.dip2px(context, 30.0F);
        iconHeight = DisplayUtils.dip2px(context, 30.0F);
        paddingBottom = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12);
    }

    /**
     * These are int codes for the style and errorType fields. They are static but not final, so
     * they can be reassigned at run time.
     */
    public static class Style {
        public static int NO_STYLE = 0;
        public static int NO_MORE_STYLE_NEW = 1;
    }

    public static class FooterErrorType {
        //接口正常错误
        public static int NORMAL_ERROR = 0;
        //feed流错误
        public static int FEED_ERROR = 1;
    }

}
