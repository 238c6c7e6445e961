/*
 * Event carrying a failure message that falls back to a string resource.
 */
package com.didi.security.difaceglobal.appeal;

import android.text.TextUtils;

import com.didi.security.difaceglobal.R;
import com.didichuxing.dfbasesdk.utils.ResUtils;

public class AppealCanceledEvent {
        public String msg;

        /**
         * An empty or null message is replaced by the resource string. That value is stored, so
         * later calls return it directly.
         */
        public String getMsg(){
            if(TextUtils.isEmpty(msg)){
                msg= ResUtils.getString(R.string.df_bi_failed_act_compare_failed_title);
            }
            return msg;
        }

        public AppealCanceledEvent() {
        }

        public AppealCanceledEvent(String msg) {
            this.msg = msg;
        }
    }
