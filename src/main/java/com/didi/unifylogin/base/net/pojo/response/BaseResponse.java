/*
 * What every login server answer carries: errno (0 is success) and the error text to show.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public int errno;

    public String error;
}
