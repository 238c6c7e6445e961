/*
 * Defines an immutable Wire protobuf message describing one map event: a required id, titles, type
 * codes, road name, update time, a source name, and two repeated fields, buttons and integer
 * feedback codes. Instances come either from the public ten-argument constructor or from the
 * nested Builder, whose build() checks the required id and then goes through the private
 * constructor. equals and hashCode walk the same ten fields in the same order. The hash is cached
 * in the inherited hashCode field after first use.
 */
package com.didi.map.sdk.proto.driver_gl.event;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 事件详情
 */
public final class EventDetail extends Message {

    /**
     * Each field has a default named DEFAULT_ plus the upper-cased field name. The constructors
     * never substitute these, so a field left unset stays null and readers must fall back on the
     * defaults themselves.
     */
    public static final Long DEFAULT_EVENTID = 0L;
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_SUBTITLE = "";
    public static final Integer DEFAULT_EVENTTYPE = 0;
    public static final Integer DEFAULT_SUBTYPE = 0;
    public static final List<ButtonInfo> DEFAULT_BTNS = Collections.emptyList();
    public static final String DEFAULT_ROADNAME = "";
    public static final Long DEFAULT_UPDATETIME = 0L;
    public static final String DEFAULT_SOURCE = "";
    public static final List<Integer> DEFAULT_FEEDCODE = Collections.emptyList();
    /**
     * 事件id
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long eventId;
    /**
     * 标题
     */
    @ProtoField(tag = 2, type = STRING)
    public final String title;
    /**
     * 副标题
     */
    @ProtoField(tag = 3, type = STRING)
    public final String subTitle;
    /**
     * 事件大类型
     */
    @ProtoField(tag = 4, type = INT32)
    public final Integer eventType;
    /**
     * 事件细分类型
     */
    @ProtoField(tag = 5, type = INT32)
    public final Integer subType;
    /**
     * 按钮
     */
    @ProtoField(tag = 6, label = REPEATED, messageType = ButtonInfo.class)
    public final List<ButtonInfo> btns;
    /**
     * 事件发生Road
     */
    @ProtoField(tag = 7, type = STRING)
    public final String roadName;
    /**
     * 最新跟新时间
     */
    @ProtoField(tag = 8, type = UINT64)
    public final Long updateTime;
    /**
     * 事件来源名称
     */
    @ProtoField(tag = 9, type = STRING)
    public final String source;
    /**
     * 当前反馈code列表
     */
    @ProtoField(tag = 10, type = INT32, label = REPEATED)
    public final List<Integer> feedCode;

    /**
     * Assigns every argument as given and does not check that the required eventId is present.
     * Only Builder.build() enforces that, so direct callers must supply it themselves.
     */
    public EventDetail(Long eventId, String title, String subTitle, Integer eventType, Integer subType, List<ButtonInfo> btns, String roadName, Long updateTime, String source, List<Integer> feedCode) {

        this.eventId = eventId;
        this.title = title;
        this.subTitle = subTitle;
        this.eventType = eventType;
        this.subType = subType;
        // Both repeated fields are stored through the inherited immutableCopyOf helper, while the
        // scalar fields are assigned as they are.
        this.btns = immutableCopyOf(btns);
        this.roadName = roadName;
        this.updateTime = updateTime;
        this.source = source;
        this.feedCode = immutableCopyOf(feedCode);
    }

    /**
     * Reached only from Builder.build(). After the field assignment is delegated, setBuilder hands
     * the builder to the Message base so any base-class state held by the builder is attached to
     * the new message.
     */
    private EventDetail(Builder builder) {
        this(builder.eventId, builder.title, builder.subTitle, builder.eventType, builder.subType, builder.btns, builder.roadName, builder.updateTime, builder.source, builder.feedCode);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EventDetail)) {
            return false;
        }
        EventDetail o = (EventDetail) other;
        // Compares all ten fields through the inherited two-argument equals helper, in the same
        // order that hashCode mixes them, which keeps the two methods consistent.
        return equals(eventId, o.eventId) && equals(title, o.title) && equals(subTitle, o.subTitle) && equals(eventType, o.eventType) && equals(subType, o.subType) && equals(btns, o.btns) && equals(roadName, o.roadName) && equals(updateTime, o.updateTime) && equals(source, o.source) && equals(feedCode, o.feedCode);
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means the hash is not yet computed. The fields are final, so a
        // cached result stays valid, but a message whose real hash is 0 recomputes it on every
        // call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies the running value by 37 and adds the next field's hash, with a
            // null scalar adding 0. For example, eventId 1 with the four scalars after it null
            // gives 1, 37, 1369, 50653, 1874161 before btns is mixed in; int arithmetic simply
            // wraps on overflow.
            result = eventId != null ? eventId.hashCode() : 0;
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (subTitle != null ? subTitle.hashCode() : 0);
            result = result * 37 + (eventType != null ? eventType.hashCode() : 0);
            result = result * 37 + (subType != null ? subType.hashCode() : 0);
            // A null list contributes 1 here, unlike the 0 used for a null scalar; feedCode below
            // follows the same rule.
            result = result * 37 + (btns != null ? btns.hashCode() : 1);
            result = result * 37 + (roadName != null ? roadName.hashCode() : 0);
            result = result * 37 + (updateTime != null ? updateTime.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (feedCode != null ? feedCode.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder with public fields. Set fields directly or through the chained setters, then
     * call build() to produce the immutable message.
     */
    public static final class Builder extends Message.Builder<EventDetail> {

        public Long eventId;
        public String title;
        public String subTitle;
        public Integer eventType;
        public Integer subType;
        public List<ButtonInfo> btns;
        public String roadName;
        public Long updateTime;
        public String source;
        public List<Integer> feedCode;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message, and a null message leaves every field null
         * after the base constructor runs. Lists go through the inherited copyOf helper, while
         * scalars are assigned directly.
         */
        public Builder(EventDetail message) {
            super(message);
            if (message == null) {
                return;
            }
            this.eventId = message.eventId;
            this.title = message.title;
            this.subTitle = message.subTitle;
            this.eventType = message.eventType;
            this.subType = message.subType;
            this.btns = copyOf(message.btns);
            this.roadName = message.roadName;
            this.updateTime = message.updateTime;
            this.source = message.source;
            this.feedCode = copyOf(message.feedCode);
        }

        /**
         * 事件id
         */
        public Builder eventId(Long eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * 标题
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 副标题
         */
        public Builder subTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * 事件大类型
         */
        public Builder eventType(Integer eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * 事件细分类型
         */
        public Builder subType(Integer subType) {
            this.subType = subType;
            return this;
        }

        /**
         * 按钮
         */
        public Builder btns(List<ButtonInfo> btns) {
            // The list passes through the inherited checkForNulls helper before it is stored, and
            // feedCode(...) does the same for its list.
            this.btns = checkForNulls(btns);
            return this;
        }

        /**
         * 事件发生Road
         */
        public Builder roadName(String roadName) {
            this.roadName = roadName;
            return this;
        }

        /**
         * 最新跟新时间
         */
        public Builder updateTime(Long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        /**
         * 事件来源名称
         */
        public Builder source(String source) {
            this.source = source;
            return this;
        }

        /**
         * 当前反馈code列表
         */
        public Builder feedCode(List<Integer> feedCode) {
            this.feedCode = checkForNulls(feedCode);
            return this;
        }

        @Override
        public EventDetail build() {
            // Rejects a builder whose REQUIRED field, here only eventId, is unset, before the
            // private constructor runs; all other fields may stay null.
            checkRequiredFields();
            return new EventDetail(this);
        }
    }
}
