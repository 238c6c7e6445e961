/*
 * Told when a shop's goods row is shown.
 */
package listener;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;

public interface GoodsItemShowListener {
    void onGoodsItemShow(BusinessGoodsItemRvModel item);
}
