/*
 * Splits the body into three nested parts: common app and device fields, the request payload, and
 * the login uid. Each part is its own IEntity with its own serialVersionUID, so the outer object
 * only holds references to them.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.HashMap;

/**
 * @desc: AppsFlyer分流接口参数bodyEntity
 */

public class AFRedirectUrlRequestBodyEntity implements IEntity {
    private static final long serialVersionUID = 648367037380617721L;

    public CommonBean common;

    public RequestBean request;

    public LoginBean login;


    public static class LoginBean implements IEntity {
        private static final long serialVersionUID = -7711180497894004690L;

        public String uid;
    }

    public static class RequestBean implements IEntity {
        private static final long serialVersionUID = 1977344262229922871L;

        public int lat;

        public String ddlCode;

        public String ddlUrl;

        public String fbUrl;

        /**
         * Declared as a HashMap with Object values, so any nested structure can be stored here
         * without a dedicated type.
         */
        public HashMap<String, Object> onelinkResult;

        public String appId;

        public String rdid;

        public String timestamp;

        public String type;

        public String userAgent;

        public String url;

        public String appEventType;

        public String cId;

        public String oid;

    }

    public static class CommonBean implements IEntity {
        private static final long serialVersionUID = -227063460511306748L;
        public DeviceInfoBean device_info;
        public String ticket;
        public String app_version;

        /**
         * These fields are snake_case while RequestBean uses camelCase, so a serializer that maps
         * by field name sees the names exactly as written.
         */
        public static class DeviceInfoBean implements IEntity {
            private static final long serialVersionUID = 5211320452548452182L;

            public String os_type;

            public String os;
        }
    }
}
