/*
 * The sub-categories of a category icon, passed on to the category page when the icon is tapped.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

import java.util.List;

public class AllCategoryEntity implements IEntity {

    private static final long serialVersionUID = 5530742196683172205L;

    public String title;
    public List<CategoryEntity> categories;
}
