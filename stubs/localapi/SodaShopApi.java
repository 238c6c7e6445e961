/*
 * Stand-in for the soda API's shop index (soda-api.example), part of the local API server. The
 * shops are those of the home feed (LocalApiServer.addHomeShop); their goods are what
 * addShopItem put on each shop's menu, in that order:
 * - POST /shop/index (form: shopId): the shop (shopId, shopName, cShopStatus, its category as
 *   mainProductDesc) with its goods as items (itemId, itemName, priceInfo: the price
 *   from its cents). A shop that is not kept is errno 10002.
 */
package localapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class SodaShopApi {

    private final Function<String, Map<String, String>> mShops;
    private final Map<String, List<Map<String, Object>>> mItems = new LinkedHashMap<>();

    SodaShopApi(Function<String, Map<String, String>> shops) {
        mShops = shops;
    }

    boolean serves(String path) {
        return path.startsWith("/shop/index");
    }

    synchronized void addItem(String shopId, String itemId, String itemName, long price) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", itemId);
        item.put("itemName", itemName);
        item.put("priceInfo", List.of(Map.of("content", String.format(Locale.ROOT, "$%.2f", price / 100.0))));
        mItems.computeIfAbsent(shopId, k -> new ArrayList<>()).add(item);
    }

    synchronized void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        String shopId = form.getOrDefault("shopId", "");
        Map<String, String> shop = mShops.apply(shopId);
        if (shop == null) {
            answer.put("errno", 10002);
            answer.put("errmsg", "No such shop: " + shopId);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopId", shopId);
        data.put("shopName", shop.get("shopName"));
        data.put("cShopStatus", Integer.parseInt(shop.get("cShopStatus")));
        data.put("mainProductDesc", shop.get("category"));
        data.put("items", mItems.getOrDefault(shopId, List.of()));
        answer.put("data", data);
    }
}
