/*
 * A category row of the shop's menu (AbstractGoBusinessCategoryItemBinder): its name, shown only
 * when isShowCateName is 1, its description and subtitle, whether it is a combo and the first
 * category, and the goods shown under it.
 */
package com.didi.soda.business.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.BusinessCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class BusinessCategoryRvModel implements RecyclerModel {
    public String mCategoryId;
    public String mCategoryName;
    public String mCategoryDesc;
    public String mCateSubTitle;
    public int isShowCateName;
    public boolean mIsCombo;
    public boolean isFirst;
    private final List<BusinessGoodsItemRvModel> mGoods = new ArrayList<>();

    public static BusinessCategoryRvModel newInstance(BusinessCategoryEntity entity, boolean first,
                                                      List<BusinessGoodsItemRvModel> goods) {
        BusinessCategoryRvModel model = new BusinessCategoryRvModel();
        model.mCategoryId = entity.cateId;
        model.mCategoryName = entity.cateName == null ? "" : entity.cateName;
        model.mCategoryDesc = entity.cateDesc;
        model.mCateSubTitle = entity.cateSubTitle;
        model.isShowCateName = entity.isShowCateName;
        model.mIsCombo = entity.isCombo == 1;
        model.isFirst = first;
        model.mGoods.addAll(goods);
        return model;
    }

    /** The goods shown under the category. */
    public List<BusinessGoodsItemRvModel> getAllDisplayGoods() {
        return mGoods;
    }

    /** The goods shown under the category in the older style: the same goods. */
    public List<BusinessGoodsItemRvModel> getAllDyDisplayGoods() {
        return mGoods;
    }
}
