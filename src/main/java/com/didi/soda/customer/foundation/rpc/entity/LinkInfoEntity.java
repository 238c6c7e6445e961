/*
 * Describes one share target: a numeric channel, a slogan, a link, an entity name and two image
 * strings.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class LinkInfoEntity implements IEntity {
    public int shareChannel;
    public String shareSlogan;
    public String link;
    public String shareEntityName;
    public String headImg;
    public String brandLogo;

    private static final long serialVersionUID = -5095516828595353246L;

}
