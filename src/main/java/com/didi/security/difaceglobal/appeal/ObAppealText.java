/*
 * A serializable holder for the ObAppeal text: a title, a content body and a bold emphasis phrase.
 */
package com.didi.security.difaceglobal.appeal;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * ObAppeal文案封装对象
 */
@Keep
public class ObAppealText implements Serializable {
    public String title;
    public String content;
    public String boldText;
}
