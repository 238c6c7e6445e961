/*
 * Represents a tunnel on a navigation route as an immutable Wire protobuf message: required begin
 * and end points, a required unsigned speed, and an optional ahead position. The nested Builder
 * gathers the fields and build() turns them into a message. Equality compares all four fields. The
 * hash is computed once and cached.
 */
package com.didi.map.sdk.proto.nav_gl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TunnelInfo extends Message {
   /**
    * Default for the defaultSpeed field (tag 3), following the Wire convention of one DEFAULT_
    * constant per scalar field.
    */
   public static final Integer DEFAULT_DEFAULTSPEED = Integer.valueOf(0);
   @ProtoField(label = Label.REQUIRED, tag = 1)
   public final MapRoutePoint begin;
   @ProtoField(label = Label.REQUIRED, tag = 2)
   public final MapRoutePoint end;
   @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT32)
   public final Integer defaultSpeed;
   @ProtoField(tag = 4)
   public final MapRoutePoint aheadPos;

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else {
         boolean result;
         if(!(other instanceof TunnelInfo)) {
            result = false;
         } else {
            TunnelInfo info = (TunnelInfo)other;
            // Wire's two-argument equals helper compares each pair of fields, so all four must
            // match, including aheadPos when both sides leave it null.
            result = equals(this.begin, info.begin) && equals(this.end, info.end) && equals(this.defaultSpeed, info.defaultSpeed) && equals(this.aheadPos, info.aheadPos);
         }

         return result;
      }
   }

   public int hashCode() {
      int cachedHash = this.hashCode;
      int result = cachedHash;
      // A zero cache means the hash is not yet computed, so a message whose real hash is 0 is
      // recomputed on every call.
      if(cachedHash == 0) {
         MapRoutePoint point = this.begin;
         byte noHash = 0;
         int partial;
         if(point != null) {
            partial = this.begin.hashCode();
         } else {
            partial = 0;
         }

         // Each field folds in as hash = hash * 37 + field, with null counting as 0. For example,
         // if only defaultSpeed = 5 is set, the result is 5 * 37 = 185.
         partial *= 37;
         point = this.end;
         int accumulated;
         if(point != null) {
            accumulated = this.end.hashCode();
         } else {
            accumulated = 0;
         }

         accumulated = (partial + accumulated) * 37;
         Integer speed = this.defaultSpeed;
         if(speed != null) {
            partial = this.defaultSpeed.hashCode();
         } else {
            partial = 0;
         }

         cachedHash = (accumulated + partial) * 37;
         point = this.aheadPos;
         accumulated = noHash;
         if(point != null) {
            accumulated = this.aheadPos.hashCode();
         }

         result = cachedHash + accumulated;
         this.hashCode = result;
      }

      return result;
   }

   public TunnelInfo(MapRoutePoint begin, MapRoutePoint end, Integer defaultSpeed, MapRoutePoint aheadPos) {
      this.begin = begin;
      this.end = end;
      this.defaultSpeed = defaultSpeed;
      this.aheadPos = aheadPos;
   }

   private TunnelInfo(TunnelInfo.Builder builder) {
      this(builder.begin, builder.end, builder.defaultSpeed, builder.aheadPos);
      // Hands the builder to the Wire base class after the fields are copied.
      this.setBuilder(builder);
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<TunnelInfo> {
      public MapRoutePoint aheadPos;
      public MapRoutePoint begin;
      public Integer defaultSpeed;
      public MapRoutePoint end;

      public Builder() {
      }

      public Builder(TunnelInfo info) {
         super(info);
         // A null source gives an empty builder.
         if(info == null) {
            return;
         }
         this.begin = info.begin;
         this.end = info.end;
         this.defaultSpeed = info.defaultSpeed;
         this.aheadPos = info.aheadPos;
      }

      public TunnelInfo.Builder aheadPos(MapRoutePoint aheadPos) {
         this.aheadPos = aheadPos;
         return this;
      }

      public TunnelInfo build() {
         // Wire's checkRequiredFields rejects the build while begin, end or defaultSpeed is still
         // null.
         this.checkRequiredFields();
         return new TunnelInfo(this);
      }

      public TunnelInfo.Builder begin(MapRoutePoint begin) {
         this.begin = begin;
         return this;
      }

      public TunnelInfo.Builder defaultSpeed(Integer defaultSpeed) {
         this.defaultSpeed = defaultSpeed;
         return this;
      }

      public TunnelInfo.Builder end(MapRoutePoint end) {
         this.end = end;
         return this;
      }
   }
}
