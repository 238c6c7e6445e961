/*
 * What a soda web page is opened with, carried in the intent under "WebPage.Key.WebConfig": the
 * page's URL and whether the screen shows a title bar.
 */
package com.didi.soda.web.config;

import android.os.Parcel;
import android.os.Parcelable;

public class WebConfig implements Parcelable {
    public static final String KEY = "WebPage.Key.WebConfig";

    public String url;
    public boolean showTitleBar = true;

    public WebConfig() {
    }

    protected WebConfig(Parcel in) {
        url = in.readString();
        showTitleBar = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (showTitleBar ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel in) {
            return new WebConfig(in);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };
}
