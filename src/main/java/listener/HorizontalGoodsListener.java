/*
 * What a shop's goods row reports to its page: a tap on the item, on its plus (with the image the
 * add starts from) and on its minus; and, as any goods row, that it is shown.
 */
package listener;

import android.view.View;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;

public interface HorizontalGoodsListener extends GoodsItemShowListener {
    void onGoodsItemClick(BusinessGoodsItemRvModel item);

    void onGoodsAddClick(BusinessGoodsItemRvModel item, View imageView);

    void onGoodsMinusClick(BusinessGoodsItemRvModel item);
}
