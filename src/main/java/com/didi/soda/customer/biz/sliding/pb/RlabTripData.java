/*
 * Wire protobuf message holding a single optional string, extra_data, at tag 6; it is embedded as
 * field 52 of CollectSvrCoordinateReq. Like that message, it is built through a Builder, compares
 * by its field and caches its hash in the inherited field.
 */
package com.didi.soda.customer.biz.sliding.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class RlabTripData extends Message {

    @ProtoField(tag = 6,type = STRING)
    public final String extra_data;

    public RlabTripData(String extra_data) {
        this.extra_data = extra_data;
    }

    private RlabTripData(Builder builder) {
        this(builder.extra_data);
        setBuilder(builder);
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<RlabTripData> {
        public String extra_data;
        public Builder() {
        }

        /**
         * A null message leaves extra_data null.
         */
        public Builder(RlabTripData message) {
            super(message);
            if (message == null) {
                return;
            }
            this.extra_data = message.extra_data;
        }

        public Builder extra_data(String extra_data) {
            this.extra_data = extra_data;
            return this;
        }

        @Override
        public RlabTripData build() {
            return new RlabTripData(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RlabTripData)) return false;
        RlabTripData o1 = (RlabTripData) o;
        return equals(extra_data, o1.extra_data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null extra_data gives 0, which also marks the cache as empty, so the hash is then
            // recomputed on each call.
            result = extra_data != null ? extra_data.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
}
