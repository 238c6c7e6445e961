/*
 * A shop of a topic row's list (the item type TopicItemModel.TYPE_SHOP).
 */
package topicmodel;

import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.binder.model.TopicItemModel;

public class ShopItem extends TopicItemModel {

    public ShopItem(HomeBusinessInfoRvModel shop) {
        itemType = TYPE_SHOP;
        shopItem = shop;
    }
}
