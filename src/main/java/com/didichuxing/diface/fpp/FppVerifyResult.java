/*
 * Gson-mapped reply of the verify call. The outer data object holds a code and message, plus a
 * nested result carrying a sub-level code and message, in addition to whatever BaseResult
 * supplies.
 */
package com.didichuxing.diface.fpp;

import com.didichuxing.diface.data.BaseResult;

import java.io.Serializable;

public class FppVerifyResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;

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
