/*
 * Wire protobuf message holding the start and end slice indexes of a unique route segment, created
 * directly or through its Builder. Equality compares both boxed fields with null-aware checks. The
 * hash is computed lazily and cached in the inherited hashCode field.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 唯一性路段
 */
public final class EstimatedUniqueRoute extends Message {

    /**
     * 唯一性路段切片起点idx
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer startIdx;
    /**
     * 唯一性路段切片终点idx
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer endIdx;

    public EstimatedUniqueRoute(Integer startIdx, Integer endIdx) {
        this.startIdx = startIdx;
        this.endIdx = endIdx;
    }

    public EstimatedUniqueRoute(EstimatedUniqueRoute.Builder builder) {
        this(builder.startIdx, builder.endIdx);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EstimatedUniqueRoute)) return false;
        EstimatedUniqueRoute o = (EstimatedUniqueRoute) other;
        return equals(startIdx, o.startIdx)
                && equals(endIdx, o.endIdx);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to be 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // A null field contributes 1, so both null gives 1*37+1 = 38, while startIdx=2 and
            // endIdx=5 give 2*37+5 = 79.
            result = startIdx != null ? startIdx.hashCode() : 1;
            result = result * 37 + (endIdx != null ? endIdx.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<EstimatedUniqueRoute> {

        public Integer startIdx;
        public Integer endIdx;

        public Builder() {
        }

        public Builder(EstimatedUniqueRoute message) {
            super(message);
            // A null message leaves both fields null, which gives an empty builder.
            if (message == null) return;
            this.startIdx = message.startIdx;
            this.endIdx = message.endIdx;
        }

        /**
         * Setters return this so calls can be chained before build().
         */
        public EstimatedUniqueRoute.Builder startIdx(Integer startIdx) {
            this.startIdx = startIdx;
            return this;
        }

        public EstimatedUniqueRoute.Builder endIdx(Integer endIdx) {
            this.endIdx = endIdx;
            return this;
        }

        @Override
        public EstimatedUniqueRoute build() {
            return new EstimatedUniqueRoute(this);
        }
    }
}
