/*
 * One category icon of the home grid as the server sends it: its picture, title and link, its
 * activity and resource ids, its sub-categories, and an optional tag.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.TagEntity;

public class CategoryEntity implements IEntity {

    private static final long serialVersionUID = -6021337454983145871L;

    public String url;
    public String img;
    public String bgColor;
    public String title;
    public String cateId;
    public String activityId;
    public String resourceId;
    public String activityCate;
    public AllCategoryEntity subItems;
    public Integer type;
    public Integer selected;
    public TagEntity tag;
    public AdExtraEntity adExt;
}
