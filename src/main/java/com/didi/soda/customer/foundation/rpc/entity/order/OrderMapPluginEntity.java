/*
 * What the order page's Flutter side tells its map: where the shop (business), the customer and
 * the rider (delivery) are, the bubbles over the rider (or the route's middle) and the shop, the
 * delivery type (2: the shop delivers itself), whether to redraw even while the rider moves, and
 * the padding (dp) the map leaves for the page.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class OrderMapPluginEntity implements IEntity {

    private static final long serialVersionUID = 3412210846511231871L;

    public Point business;
    public Point customer;
    public Point delivery;
    public Bubble bubble;
    public Bubble shopBubble;
    public int deliveryType;
    public boolean forceRefresh;
    public MapPadding mapPadding;

    public LatLng buildBusinessLatLng() {
        return business == null ? null : business.toLatLng();
    }

    public LatLng buildCustomerLatLng() {
        return customer == null ? null : customer.toLatLng();
    }

    public LatLng buildDeliveryLatLng() {
        return delivery == null ? null : delivery.toLatLng();
    }

    public static class Point implements IEntity {
        private static final long serialVersionUID = -4309925012377730871L;
        public Double lat;
        public Double lng;

        LatLng toLatLng() {
            return lat == null || lng == null ? null : new LatLng(lat, lng);
        }
    }

    /** A bubble's title and the line under it. */
    public static class Bubble implements IEntity {
        private static final long serialVersionUID = 8857113016617905123L;
        public String title;
        public String subTitle;
    }

    public static class MapPadding implements IEntity {
        private static final long serialVersionUID = -5127396605931120468L;
        public float left;
        public float top;
        public float right;
        public float bottom;
    }
}
