/*
 * A category of a shop's menu in the shop index (BusinessInfoEntity.cateInfo): its id, name,
 * description and subtitle, whether its name shows (isShowCateName 1) and it is a combo
 * (isCombo 1), how its goods show (showType: 1 a list of rows, 2 one horizontal topic row) and its
 * goods.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class BusinessCategoryEntity implements IEntity {
    private static final long serialVersionUID = 3391804236701527553L;

    public static final int SHOW_TYPE_LIST = 1;
    public static final int SHOW_TYPE_HORIZONTAL = 2;

    public String cateId;
    public String cateName;
    public String cateDesc;
    public String cateSubTitle;
    public int isShowCateName;
    public int isCombo;
    public int showType = SHOW_TYPE_LIST;
    public List<GoodsItemEntity> items;
}
