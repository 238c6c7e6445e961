/*
 * Defines an immutable Wire protobuf response to an event-detail request: a required return code
 * and message, an optional nested EventDetail and optional debug text. It is built through the
 * public constructor or through the nested Builder, whose build() enforces ret and msg before the
 * private constructor runs.
 */
package com.didi.map.sdk.proto.driver_gl.event;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 事件详情返回
 */
public final class EventDetailRes extends Message {

    /**
     * Defaults exist only for the scalar fields, with none for event, and the constructors never
     * apply them.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_DEBUGINFO = "";
    /**
     * 协议返回码
     */
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;
    /**
     * 协议返回信息
     */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String msg;
    /**
     * 事件详情
     */
    @ProtoField(tag = 3)
    public final EventDetail event;
    /**
     * 调试信息
     */
    @ProtoField(tag = 4, type = STRING)
    public final String debugInfo;

    /**
     * Stores the arguments unchecked. event holds a reference to the nested EventDetail and may be
     * null.
     */
    public EventDetailRes(Integer ret, String msg, EventDetail event, String debugInfo) {

        this.ret = ret;
        this.msg = msg;
        this.event = event;
        this.debugInfo = debugInfo;
    }

    private EventDetailRes(Builder builder) {
        this(builder.ret, builder.msg, builder.event, builder.debugInfo);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EventDetailRes)) {
            return false;
        }
        EventDetailRes o = (EventDetailRes) other;
        // event is compared through the same helper as the other fields, so two responses match
        // only if their nested details match too.
        return equals(ret, o.ret) && equals(msg, o.msg) && equals(event, o.event) && equals(debugInfo, o.debugInfo);
    }

    @Override
    public int hashCode() {
        // Mixes ret, msg, event and debugInfo with factor 37. event contributes its own cached
        // hash, so a nested EventDetail is hashed once and that value is reused afterwards.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (event != null ? event.hashCode() : 0);
            result = result * 37 + (debugInfo != null ? debugInfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<EventDetailRes> {

        public Integer ret;
        public String msg;
        public EventDetail event;
        public String debugInfo;

        public Builder() {
        }

        /**
         * The nested event is assigned by reference rather than rebuilt through
         * EventDetail.Builder.
         */
        public Builder(EventDetailRes message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.msg = message.msg;
            this.event = message.event;
            this.debugInfo = message.debugInfo;
        }

        /**
         * 协议返回码
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 协议返回信息
         */
        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 事件详情
         */
        public Builder event(EventDetail event) {
            this.event = event;
            return this;
        }

        /**
         * 调试信息
         */
        public Builder debugInfo(String debugInfo) {
            this.debugInfo = debugInfo;
            return this;
        }

        @Override
        public EventDetailRes build() {
            // Fails when ret or msg is unset, but a response without event still builds.
            checkRequiredFields();
            return new EventDetailRes(this);
        }
    }
}
