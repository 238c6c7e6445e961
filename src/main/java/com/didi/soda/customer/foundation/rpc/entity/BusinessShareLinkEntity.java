/*
 * Carries a list of share link entries, each described by a LinkInfoEntity.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class BusinessShareLinkEntity implements IEntity {

    private static final long serialVersionUID = -1360794827249200230L;

    public List<LinkInfoEntity> linkList;
}
