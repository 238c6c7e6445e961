/*
 * Models a legal-notice response read through Gson, where the JSON "data" object fills
 * legalNoticeData, and builds the same shape locally through create. create sets error code 0 on
 * the inherited base, then fills one data block with a title, content, a pop-up flag of 1, a
 * one-element link list and a two-element button list.
 */
package com.didiglobal.privacysdk.law.country.response;

import com.didiglobal.privacysdk.law.internal.model.BaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lists.ListOfOne;
import lists.ListOfTwo;

public class CountryLegalNotice extends BaseObject {

    @SerializedName("data")
    public LegalNoticeData legalNoticeData;

    public static CountryLegalNotice create(String title, String content, String linkText, String linkUrl, String confirmButton, String rejectButton){

        CountryLegalNotice legalNotice = new CountryLegalNotice();
        legalNotice.setErrorCode(0);
        LegalNoticeData simpleLegalNoticeData = legalNotice.legalNoticeData = new LegalNoticeData();

        simpleLegalNoticeData.title = title;
        simpleLegalNoticeData.content = content;
        // The flag is always 1 for locally built notices, and it is read and written as "pop_up"
        // in JSON.
        simpleLegalNoticeData.popUp = 1;

        LinkData linkData = new LinkData();
        linkData.text = linkText;
        linkData.url = linkUrl;
        simpleLegalNoticeData.links = ListOfOne.create(linkData);

        ButtonData confirm = new ButtonData();
        confirm.text = confirmButton;
        confirm.type = ButtonType.CONFIRM;

        ButtonData reject = new ButtonData();
        reject.text = rejectButton;
        reject.type = ButtonType.REJECT;
        // Confirm is placed first and reject second, so any consumer that indexes the list gets
        // that order.
        simpleLegalNoticeData.buttons = ListOfTwo.create(confirm, reject);

        return legalNotice;
    }

    public static class LegalNoticeData implements Serializable {
        public String title;
        public String content;
        @SerializedName("pop_up")
        public int popUp;
        public List<LinkData> links;
        public List<ButtonData> buttons;
    }

    public static class ButtonData implements Serializable {
        public String text;
        public String type;
    }

    public static class LinkData implements Serializable {
        public String text;
        public String url;
    }

    /**
     * These are plain strings, so ButtonData.type serializes as "confirm" or "reject".
     */
    public static class ButtonType {
        public static final String CONFIRM = "confirm";
        public static final String REJECT = "reject";
    }
}
