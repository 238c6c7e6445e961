/*
 * Holds the blind-compare response as parsed by Gson: the BaseResult fields plus a nested Data
 * block with code, message and a Result carrying subCode and subMessage.
 */
package com.didi.security.difaceglobal.fpp;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

public class FppVerifyResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;

        /**
         * Result has no toString of its own, so the result part prints in Object's default
         * class@hash form.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

    public static class Result implements Serializable {
        public String subCode;
        public String subMessage;

    }


}
