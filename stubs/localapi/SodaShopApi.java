/*
 * Stand-in for the soda API's shop index (soda-api.example), part of the local API server. The
 * shops are those of the home feed (LocalApiServer.addHomeShop); their goods are what
 * addShopItem put on each shop's menu, in that order:
 * - POST /shop/index (form: shopId): the shop (shopId, shopName, cShopStatus, its category as
 *   mainProductDesc) with its goods as items (itemId, itemName, priceInfo: the price
 *   from its cents; price, currency, status and soldStatus 1: on the menu and on sale; contents:
 *   the item's content groups that addItemChoice made, each with its choices, how many must
 *   and may be picked and whether each choice takes an amount (isSelectAmount); a choice to which addItemSubChoice gave groups has them as its contents).
 *   After them come the menu's categories as cateInfo (cateId, cateName, cateDesc, isShowCateName 1,
 *   showType: 1 a list, 2 a horizontal topic row), each with the items addShopCategoryItem put in it.
 *   The shop's header as headerInfo (shopId, shopName, cShopStatus; with reviews the star score
 *   as its rating and an evaluation entrance; with a delivery, fulfillmentV4: its time, fee and an
 *   on-time promise; with pick-up, fulfillmentV5: its cell) and, with reviews, evaluateRating (the
 *   mean of the stars, one decimal, how many, the latest review's words).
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
    private final Map<String, List<Map<String, Object>>> mCategories = new LinkedHashMap<>();
    private final Map<String, List<Object[]>> mReviews = new LinkedHashMap<>();
    private final Map<String, long[]> mDelivery = new LinkedHashMap<>();
    private final Map<String, Integer> mPickUp = new LinkedHashMap<>();

    SodaShopApi(Function<String, Map<String, String>> shops) {
        mShops = shops;
    }

    boolean serves(String path) {
        return path.startsWith("/shop/index");
    }

    synchronized void addItem(String shopId, String itemId, String itemName, long price) {
        mItems.computeIfAbsent(shopId, k -> new ArrayList<>()).add(newItem(itemId, itemName, price));
    }

    /** Adds a category (showType 1 a list, 2 a horizontal topic row) to the end of a shop's menu. */
    synchronized void addCategory(String shopId, String cateId, String cateName, String cateDesc, int showType) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("cateId", cateId);
        category.put("cateName", cateName);
        category.put("cateDesc", cateDesc);
        category.put("isShowCateName", 1);
        category.put("showType", showType);
        category.put("items", new ArrayList<Map<String, Object>>());
        mCategories.computeIfAbsent(shopId, k -> new ArrayList<>()).add(category);
    }

    /** Puts a goods item in a category of the shop's menu. */
    @SuppressWarnings("unchecked")
    synchronized void addCategoryItem(String shopId, String cateId, String itemId, String itemName, long price) {
        for (Map<String, Object> category : mCategories.getOrDefault(shopId, List.of())) {
            if (cateId.equals(category.get("cateId"))) {
                ((List<Map<String, Object>>) category.get("items")).add(newItem(itemId, itemName, price));
            }
        }
    }

    /** Keeps a review of the shop: its stars (1 to 5) and words. */
    synchronized void addReview(String shopId, int stars, String text) {
        mReviews.computeIfAbsent(shopId, k -> new ArrayList<>()).add(new Object[]{stars, text});
    }

    /** Sets the shop's delivery: how many minutes it takes and its fee in cents. */
    synchronized void setDelivery(String shopId, int minutes, long fee) {
        mDelivery.put(shopId, new long[]{minutes, fee});
    }

    /** Lets the shop's orders be picked up, ready in the given minutes. */
    synchronized void setPickUp(String shopId, int minutes) {
        mPickUp.put(shopId, minutes);
    }

    private static Map<String, Object> info(String content) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("content", content);
        return info;
    }

    /** The shop page's header of a kept shop, and with reviews its reviews entry (into data). */
    private void header(String shopId, Map<String, String> shop, Map<String, Object> data) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("shopId", shopId);
        header.put("shopName", shop.get("shopName"));
        header.put("cShopStatus", Integer.parseInt(shop.get("cShopStatus")));
        List<Object[]> reviews = mReviews.getOrDefault(shopId, List.of());
        if (!reviews.isEmpty()) {
            double stars = reviews.stream().mapToInt(r -> (Integer) r[0]).average().orElse(0);
            String score = String.format(Locale.ROOT, "%.1f", stars);
            String count = String.valueOf(reviews.size());
            Map<String, Object> rating = new LinkedHashMap<>();
            rating.put("dataStyle", 1);
            rating.put("content", score);
            rating.put("desc", "(" + count + ")");
            header.put("rating", List.of(rating));
            header.put("evaluationEntrance", Map.of("score", score, "count", count, "isEntrance", 1));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("content", score);
            entry.put("icon", "\u2605");
            entry.put("count", count + (reviews.size() == 1 ? " review" : " reviews"));
            entry.put("displayEvaluation", reviews.get(reviews.size() - 1)[1]);
            entry.put("url", "/shop/reviews?shopId=" + shopId);
            data.put("evaluateRating", entry);
        }
        long[] delivery = mDelivery.get(shopId);
        if (delivery != null) {
            Map<String, Object> fulfillment = new LinkedHashMap<>();
            fulfillment.put("titleInfo", info(delivery[0] + " min"));
            fulfillment.put("contentInfo", info(String.format(Locale.ROOT, "$%.2f delivery", delivery[1] / 100.0)));
            header.put("fulfillmentV4", List.of(fulfillment));
        }
        Integer pickUp = mPickUp.get(shopId);
        if (pickUp != null) {
            Map<String, Object> cell = new LinkedHashMap<>();
            cell.put("type", 2);
            cell.put("titleInfo", info("Pick-up"));
            cell.put("contentInfo", info("Ready in " + pickUp + " min"));
            header.put("fulfillmentV5", List.of(cell));
        }
        data.put("headerInfo", header);
    }

    private static Map<String, Object> newItem(String itemId, String itemName, long price) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", itemId);
        item.put("itemName", itemName);
        item.put("priceInfo", List.of(Map.of("content", String.format(Locale.ROOT, "$%.2f", price / 100.0))));
        item.put("price", price);
        item.put("currency", "USD");
        item.put("status", 1);
        item.put("soldStatus", 1);
        item.put("contents", new ArrayList<Map<String, Object>>());
        return item;
    }

    /** Every item of the shop's menu: those outside categories, then those of each category. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> menu(String shopId) {
        List<Map<String, Object>> menu = new ArrayList<>(mItems.getOrDefault(shopId, List.of()));
        for (Map<String, Object> category : mCategories.getOrDefault(shopId, List.of())) {
            menu.addAll((List<Map<String, Object>>) category.get("items"));
        }
        return menu;
    }

    /** A copy of the item on the shop's menu, or null when the shop's menu has no such item. */
    synchronized Map<String, Object> item(String shopId, String itemId) {
        for (Map<String, Object> item : menu(shopId)) {
            if (itemId.equals(item.get("itemId"))) {
                return new LinkedHashMap<>(item);
            }
        }
        return null;
    }

    /** The goods on the shop's menu as a feed card with dishes lists them: id, name and price. */
    synchronized List<Map<String, Object>> dishes(String shopId) {
        List<Map<String, Object>> dishes = new ArrayList<>();
        for (Map<String, Object> item : menu(shopId)) {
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
        for (Map<String, Object> item : menu(shopId)) {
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
        for (Map<String, Object> item : menu(shopId)) {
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
        data.put("cateInfo", mCategories.getOrDefault(shopId, List.of()));
        header(shopId, shop, data);
        answer.put("data", data);
    }
}
