/*
 * A banner as the server sends it in a topic: its image, the link it opens, its activity id and
 * its resource id.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BannerEntity implements IEntity {

    private static final long serialVersionUID = 4127764219011386590L;

    public String id;
    public String img;
    public String url;
    public String resourceId;
}
