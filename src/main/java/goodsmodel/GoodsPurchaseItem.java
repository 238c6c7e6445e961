/*
 * What the SKU page's counter shows: the item's amount and sale (amountModel) and the shop it is
 * bought from, whose state says whether it can be bought now.
 */
package goodsmodel;

import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.goods.contract.GoodsAmountModel;

public class GoodsPurchaseItem {
    public GoodsAmountModel amountModel = new GoodsAmountModel();
    public BusinessInfoEntity businessInfo;
}
