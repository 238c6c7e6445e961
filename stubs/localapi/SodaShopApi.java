/*
 * Stand-in for the soda API's shop index (soda-api.example), part of the local API server. The
 * shops are those of the home feed (LocalApiServer.addHomeShop); their goods are what
 * addShopItem put on each shop's menu, in that order:
 * - POST /shop/index (form: shopId): the shop (shopId, shopName, cShopStatus, its category as
 *   mainProductDesc) with its goods as items (itemId, itemName, priceInfo: the price
 *   from its cents; price, currency, status and soldStatus 1: on the menu and on sale; contents:
 *   the item's content groups that addItemChoice made, each with its choices, how many must
 *   and may be picked and whether each choice takes an amount (isSelectAmount); a choice to which addItemSubChoice gave groups has them as its contents).
 *   A shop that is not kept is errno 10002.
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
        item.put("price", price);
        item.put("currency", "USD");
        item.put("status", 1);
        item.put("soldStatus", 1);
        item.put("contents", new ArrayList<Map<String, Object>>());
        mItems.computeIfAbsent(shopId, k -> new ArrayList<>()).add(item);
    }

    /** A copy of the item on the shop's menu, or null when the shop's menu has no such item. */
    synchronized Map<String, Object> item(String shopId, String itemId) {
        for (Map<String, Object> item : mItems.getOrDefault(shopId, List.of())) {
            if (itemId.equals(item.get("itemId"))) {
                return new LinkedHashMap<>(item);
            }
        }
        return null;
    }

    /** The goods on the shop's menu as a feed card with dishes lists them: id, name and price. */
    synchronized List<Map<String, Object>> dishes(String shopId) {
        List<Map<String, Object>> dishes = new ArrayList<>();
        for (Map<String, Object> item : mItems.getOrDefault(shopId, List.of())) {
            Map<String, Object> dish = new LinkedHashMap<>();
            dish.put("itemId", item.get("itemId"));
            dish.put("itemName", item.get("itemName"));
            dish.put("priceInfo", item.get("priceInfo"));
            dishes.add(dish);
        }
        return dishes;
    }

    /**
     * Adds a choice (subItemId, name, added price in cents) to a content group of a shop's item,
     * making the group (contentId, title, minCount to pick, up to maxCount; with selectAmount each
     * choice takes an amount, which counts toward them) on its first choice.
     */
    synchronized void addItemChoice(String shopId, String itemId, String contentId, String title, int minCount,
                                    int maxCount, boolean selectAmount, String subItemId, String name, long price) {
        for (Map<String, Object> item : mItems.getOrDefault(shopId, List.of())) {
            if (itemId.equals(item.get("itemId"))) {
                addChoice(item, contentId, title, minCount, maxCount, selectAmount, subItemId, name, price);
            }
        }
    }

    /**
     * Adds a sub-choice to a content group (subContentId) of an item's choice (contentId,
     * subItemId), as addItemChoice adds a choice to the item: the choice becomes a multi-level one.
     */
    @SuppressWarnings("unchecked")
    synchronized void addItemSubChoice(String shopId, String itemId, String contentId, String subItemId,
                                       String subContentId, String title, int minCount, int maxCount,
                                       String subChoiceId, String name, long price) {
        for (Map<String, Object> item : mItems.getOrDefault(shopId, List.of())) {
            if (!itemId.equals(item.get("itemId"))) {
                continue;
            }
            for (Map<String, Object> content : (List<Map<String, Object>>) item.get("contents")) {
                if (!contentId.equals(content.get("contentId"))) {
                    continue;
                }
                for (Map<String, Object> choice : (List<Map<String, Object>>) content.get("subItems")) {
                    if (subItemId.equals(choice.get("subItemId"))) {
                        choice.putIfAbsent("contents", new ArrayList<Map<String, Object>>());
                        addChoice(choice, subContentId, title, minCount, maxCount, false, subChoiceId, name, price);
                    }
                }
            }
        }
    }

    /** Adds a choice to the content group of an item or choice (holder), making the group first. */
    @SuppressWarnings("unchecked")
    private static void addChoice(Map<String, Object> holder, String contentId, String title, int minCount,
                                  int maxCount, boolean selectAmount, String subItemId, String name, long price) {
        List<Map<String, Object>> contents = (List<Map<String, Object>>) holder.get("contents");
        Map<String, Object> content = null;
        for (Map<String, Object> held : contents) {
            content = contentId.equals(held.get("contentId")) ? held : content;
        }
        if (content == null) {
            content = new LinkedHashMap<>();
            content.put("contentId", contentId);
            content.put("title", title);
            content.put("isMultiple", maxCount > 1);
            content.put("minCount", minCount);
            content.put("maxCount", maxCount);
            content.put("isSelectAmount", selectAmount);
            content.put("subItems", new ArrayList<Map<String, Object>>());
            contents.add(content);
        }
        Map<String, Object> choice = new LinkedHashMap<>();
        choice.put("subItemId", subItemId);
        choice.put("name", name);
        choice.put("price", price);
        choice.put("currency", "USD");
        choice.put("soldStatus", 1);
        ((List<Map<String, Object>>) content.get("subItems")).add(choice);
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
