/*
 * The home feed's "no shops here" cell (component type "noShop"): image, title, subtitle and the
 * subscribe button's info.
 */
package model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.topgun.NativePageInfoEntity;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.google.gson.JsonObject;

public class NoShopItemModel implements RecyclerModel {

    public String imageUrl;
    public String title;
    public String subContent;
    public NativePageInfoEntity.ButtonInfoEntity buttonInfo;

    public static NoShopItemModel convert(JsonObject component) {
        return GsonUtil.fromJson(component, NoShopItemModel.class);
    }
}
