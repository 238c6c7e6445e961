/*
 * Defines an immutable Wire protobuf request asking for the details of one event. It carries the
 * required eventId, integer source code, timestamp and user id, plus optional app version, token,
 * country, city and language fields. Callers either use the public nine-argument constructor or
 * fill the nested Builder, whose build() enforces the four REQUIRED fields before the private
 * constructor runs. equals and hashCode visit the nine fields in the same order, and the hash is
 * cached in the inherited hashCode field.
 */
package com.didi.map.sdk.proto.driver_gl.event;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 事件详情请求
 */
public final class EventDetailReq extends Message {

    /**
     * Per-field defaults that nothing here applies, so unset optional fields remain null.
     * DEFAULT_SOURCE is an integer because source is INT32 in this request, whereas EventDetail
     * carries its source as a string.
     */
    public static final Long DEFAULT_EVENTID = 0L;
    public static final Integer DEFAULT_SOURCE = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final Long DEFAULT_USERID = 0L;
    public static final String DEFAULT_DIDIVERSION = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_COUNTRYID = "";
    public static final Integer DEFAULT_CITYID = 0;
    public static final String DEFAULT_LANG = "";
    /**
     * 所请求事件id
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long eventId;
    /**
     * 来源
     */
    @ProtoField(tag = 2, type = INT32, label = REQUIRED)
    public final Integer source;
    /**
     * 时间戳
     */
    @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
    public final Long timestamp;
    /**
     * 用户id
     */
    @ProtoField(tag = 4, type = UINT64, label = REQUIRED)
    public final Long userId;
    /**
     * 滴滴App的versname
     */
    @ProtoField(tag = 5, type = STRING)
    public final String didiVersion;
    /**
     * Optional string at tag 6. It is stored, compared and hashed like the other optional strings
     * and may be null.
     */
    @ProtoField(tag = 6, type = STRING)
    public final String token;
    /**
     * 国家编码
     */
    @ProtoField(tag = 7, type = STRING)
    public final String countryId;
    /**
     * 城市编码
     */
    @ProtoField(tag = 8, type = INT32)
    public final Integer cityId;
    /**
     * 语言
     */
    @ProtoField(tag = 9, type = STRING)
    public final String lang;

    /**
     * Assigns the arguments unchecked. This constructor does not enforce the REQUIRED labels on
     * eventId, source, timestamp and userId, so a message made this way can lack them.
     */
    public EventDetailReq(Long eventId, Integer source, Long timestamp, Long userId, String didiVersion, String token, String countryId, Integer cityId, String lang) {

        this.eventId = eventId;
        this.source = source;
        this.timestamp = timestamp;
        this.userId = userId;
        this.didiVersion = didiVersion;
        this.token = token;
        this.countryId = countryId;
        this.cityId = cityId;
        this.lang = lang;
    }

    /**
     * Reached only from Builder.build(), after the required fields have been checked; setBuilder
     * then attaches base-class state held by the builder.
     */
    private EventDetailReq(Builder builder) {
        this(builder.eventId, builder.source, builder.timestamp, builder.userId, builder.didiVersion, builder.token, builder.countryId, builder.cityId, builder.lang);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EventDetailReq)) {
            return false;
        }
        EventDetailReq o = (EventDetailReq) other;
        // Field-by-field comparison using the inherited equals helper, in the same order hashCode
        // uses.
        return equals(eventId, o.eventId) && equals(source, o.source) && equals(timestamp, o.timestamp) && equals(userId, o.userId) && equals(didiVersion, o.didiVersion) && equals(token, o.token) && equals(countryId, o.countryId) && equals(cityId, o.cityId) && equals(lang, o.lang);
    }

    @Override
    public int hashCode() {
        // A value of 0 marks an uncomputed hash, and a true hash of 0 is simply recomputed on each
        // call. Every field is a scalar or string, so each null adds 0; for example, eventId 2 and
        // source 3 start the chain at 2, then 2*37+3 = 77.
        int result = hashCode;
        if (result == 0) {
            result = eventId != null ? eventId.hashCode() : 0;
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (userId != null ? userId.hashCode() : 0);
            result = result * 37 + (didiVersion != null ? didiVersion.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (countryId != null ? countryId.hashCode() : 0);
            result = result * 37 + (cityId != null ? cityId.hashCode() : 0);
            result = result * 37 + (lang != null ? lang.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<EventDetailReq> {

        public Long eventId;
        public Integer source;
        public Long timestamp;
        public Long userId;
        public String didiVersion;
        public String token;
        public String countryId;
        public Integer cityId;
        public String lang;

        public Builder() {
        }

        /**
         * Takes every field from an existing request by plain assignment, since none is a list; a
         * null message gives an empty builder.
         */
        public Builder(EventDetailReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.eventId = message.eventId;
            this.source = message.source;
            this.timestamp = message.timestamp;
            this.userId = message.userId;
            this.didiVersion = message.didiVersion;
            this.token = message.token;
            this.countryId = message.countryId;
            this.cityId = message.cityId;
            this.lang = message.lang;
        }

        /**
         * 所请求事件id
         */
        public Builder eventId(Long eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * 来源
         */
        public Builder source(Integer source) {
            this.source = source;
            return this;
        }

        /**
         * 时间戳
         */
        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * 用户id
         */
        public Builder userId(Long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 滴滴App的versname
         */
        public Builder didiVersion(String didiVersion) {
            this.didiVersion = didiVersion;
            return this;
        }

        /**
         * Stores the token without validation and returns this builder for chaining.
         */
        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * 国家编码
         */
        public Builder countryId(String countryId) {
            this.countryId = countryId;
            return this;
        }

        /**
         * 城市编码
         */
        public Builder cityId(Integer cityId) {
            this.cityId = cityId;
            return this;
        }

        /**
         * 语言
         */
        public Builder lang(String lang) {
            this.lang = lang;
            return this;
        }

        @Override
        public EventDetailReq build() {
            // Fails if any of eventId, source, timestamp or userId is unset, while didiVersion,
            // token, countryId, cityId and lang may stay null.
            checkRequiredFields();
            return new EventDetailReq(this);
        }
    }
}
