/*
 * Wire protobuf message carrying one location report: phone, longitude and latitude, coordinate
 * type, accuracy, several numeric identifiers and a nested RlabTripData. Instances are immutable;
 * callers either fill a Builder, whose build passes through the private constructor so the base
 * class receives the builder, or call the public all-field constructor directly. equals compares
 * all ten fields, and hashCode combines them once and caches the result. Every field is a boxed
 * type, so null means the field is absent.
 */
package com.didi.soda.customer.biz.sliding.pb;

import com.didi.sdk.protobuf.CoordinateType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.DOUBLE;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class CollectSvrCoordinateReq extends Message {

    /**
     * Tag numbers, not field order, identify each field on the wire; they jump from 5 to 18, 20 to
     * 22 and 52, and changing any of them breaks compatibility with the other side.
     */
    @ProtoField(tag = 1,type = STRING)
    public final String phone;

    @ProtoField(tag = 2,type = DOUBLE)
    public final Double lng;

    @ProtoField(tag = 3,type = DOUBLE)
    public final Double lat;

    @ProtoField(tag = 4, type = ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 5, type = DOUBLE)
    public final Double accuracy;

    @ProtoField(tag = 18, type = UINT32)
    public final Integer gps_source;

    @ProtoField(tag = 20, type = UINT32)
    public final Integer biztype;

    @ProtoField(tag = 21, type = UINT32)
    public final Integer role;

    @ProtoField(tag = 22, type = UINT64)
    public final Long user_id;

    /**
     * No type is given, so this field is encoded as an embedded message.
     */
    @ProtoField(tag = 52)
    public final RlabTripData rlab_trip_data;

    public CollectSvrCoordinateReq(String phone, Double lng, Double lat, CoordinateType type, Double accuracy, Integer gps_source, Integer biztype, Integer role, Long user_id, RlabTripData rlab_trip_data) {
        this.phone = phone;
        this.lng = lng;
        this.lat = lat;
        this.type = type;
        this.accuracy = accuracy;
        this.gps_source = gps_source;
        this.biztype = biztype;
        this.role = role;
        this.user_id = user_id;
        this.rlab_trip_data = rlab_trip_data;
    }

    private CollectSvrCoordinateReq(Builder builder) {
        this(builder.phone, builder.lng, builder.lat, builder.type, builder.accuracy, builder.gps_source, builder.biztype, builder.role, builder.user_id, builder.rlab_trip_data);
        // Hands the builder to the Wire base class after all fields have been copied from it.
        setBuilder(builder);
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CollectSvrCoordinateReq> {
        public String phone;
        public Double lng;
        public Double lat;
        public CoordinateType type;
        public Double accuracy;
        public Integer gps_source;
        public Integer biztype;
        public Integer role;
        public Long user_id;
        public RlabTripData rlab_trip_data;
        public Builder() {
        }

        /**
         * Copies every field from an existing message so it can be changed and rebuilt; a null
         * message yields an empty builder once the base constructor has run.
         */
        public Builder(CollectSvrCoordinateReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.phone = message.phone;
            this.lng = message.lng;
            this.lat = message.lat;
            this.type = message.type;
            this.accuracy = message.accuracy;
            this.gps_source = message.gps_source;
            this.biztype = message.biztype;
            this.role = message.role;
            this.user_id = message.user_id;
            this.rlab_trip_data = message.rlab_trip_data;
        }

        /**
         * Each setter returns the builder for chaining and accepts null to clear a field.
         */
        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder biztype(Integer biztype) {
            this.biztype = biztype;
            return this;
        }

        public Builder gps_source(Integer gps_source) {
            this.gps_source = gps_source;
            return this;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder rlab_trip_data(RlabTripData rlab_trip_data) {
            this.rlab_trip_data = rlab_trip_data;
            return this;
        }

        public Builder role(Integer role) {
            this.role = role;
            return this;
        }

        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        @Override
        public CollectSvrCoordinateReq build() {
            return new CollectSvrCoordinateReq(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CollectSvrCoordinateReq)) return false;
        CollectSvrCoordinateReq o1 = (CollectSvrCoordinateReq) o;
        // Each comparison uses the base class's null-safe helper, so two messages with the same
        // absent fields are equal.
        return equals(phone, o1.phone)
            && equals(lng, o1.lng)
            && equals(lat, o1.lat)
            && equals(type, o1.type)
            && equals(accuracy, o1.accuracy)
            && equals(gps_source, o1.gps_source)
            && equals(biztype, o1.biztype)
            && equals(role, o1.role)
            && equals(user_id, o1.user_id)
            && equals(rlab_trip_data, o1.rlab_trip_data);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the value, with 0 meaning not yet computed. Each
        // present field is folded in as result * 37 + its hash, and absent fields add 0. A message
        // with every field null hashes to 0, so its hash is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = phone != null ? phone.hashCode() : 0;
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (gps_source != null ? gps_source.hashCode() : 0);
            result = result * 37 + (biztype != null ? biztype.hashCode() : 0);
            result = result * 37 + (role != null ? role.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (rlab_trip_data != null ? rlab_trip_data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
