/*
 * Stand-in for the soda API's orders (soda-api.example), part of the local API server. It keeps
 * the orders placed at the home feed's shops (LocalApiServer.placeOrder), the latest first, each
 * with its status (100 unpaid, 300 preparing, 400 on its way, 500 delivered, 600 completed, 700
 * cancelled) and whether it was reviewed. What each order offers follows from its status: confirm
 * receipt (button 6) once delivered, order again (2) once completed or cancelled, and review (3)
 * or view the review (4) once completed.
 * - POST /order/history/list (form: pageIndex, unevaluated): page pageIndex (ten a page) of the
 *   orders, with hasMore; unevaluated 1 lists only the completed orders not reviewed yet, each with
 *   the points a review earns.
 * - POST /order/confirmReceive (form: orderId): a delivered order becomes completed; answers its
 *   orderInfo. An order not kept is errno 10002, one that is not delivered errno 10001.
 * - POST /order/oftenBuy and /order/again: the shops of the completed orders, the latest first, each
 *   with its last order (its items, how many times the shop was ordered from) and the items bought
 *   there (item id "shopId/name"), with the revision of the shop's cart.
 * The home's header shows the ongoing orders (unpaid to delivered) as order cards (orderCards()): each
 * with its shop, its status, the arrival estimated 40 minutes after the order and its three steps
 * (preparing, on its way, delivered: done 1, under way 2, to come 0).
 * LocalApiServer's /cart/reorder puts an order's items into the shop's cart (items()).
 */
package localapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class SodaOrderApi {

    private static final int PAGE_SIZE = 10;
    private static final int REVIEW_POINTS = 10;
    static final int UNPAID = 100, PREPARING = 300, ON_ITS_WAY = 400, DELIVERED = 500, COMPLETED = 600, CANCELLED = 700;

    private final Function<String, Map<String, String>> mShops;
    private final Function<String, String> mCartRevisions;
    /** The orders, the latest first. */
    private final List<Order> mOrders = new ArrayList<>();

    private static final class Order {
        String orderId;
        String shopId;
        String shopName;
        int status;
        boolean reviewed;
        long cents;
        long time;
        List<String> items;
    }

    SodaOrderApi(Function<String, Map<String, String>> shops, Function<String, String> cartRevisions) {
        mShops = shops;
        mCartRevisions = cartRevisions;
    }

    boolean serves(String path) {
        return path.startsWith("/order/history/") || path.equals("/order/confirmReceive") || path.equals("/order/oftenBuy")
                || path.equals("/order/again");
    }

    synchronized String place(String shopId, int status, long cents, String... items) {
        Map<String, String> shop = mShops.apply(shopId);
        if (shop == null) {
            throw new IllegalArgumentException("no home shop " + shopId);
        }
        Order order = new Order();
        order.orderId = "o" + (mOrders.size() + 1);
        order.shopId = shopId;
        order.shopName = shop.get("shopName");
        order.status = status;
        order.cents = cents;
        order.time = System.currentTimeMillis();
        order.items = List.of(items);
        mOrders.add(0, order);
        return order.orderId;
    }

    synchronized void review(String orderId) {
        Order order = find(orderId);
        if (order != null) {
            order.reviewed = true;
        }
    }

    synchronized void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        if (path.equals("/order/confirmReceive")) {
            Order order = find(form.getOrDefault("orderId", ""));
            if (order == null) {
                answer.put("errno", 10002);
                answer.put("errmsg", "No such order");
            } else if (order.status != DELIVERED) {
                answer.put("errno", 10001);
                answer.put("errmsg", "The order is not delivered yet");
            } else {
                order.status = COMPLETED;
                answer.put("data", orderInfo(order));
            }
        } else if (path.equals("/order/oftenBuy") || path.equals("/order/again")) {
            answer.put("data", oftenBuy());
        } else {
            answer.put("data", historyPage(Integer.parseInt(form.getOrDefault("pageIndex", "0")),
                    "1".equals(form.get("unevaluated"))));
        }
    }

    private static final long DELIVERY_MINUTES = 40;

    /** The home's order cards: the orders not completed or cancelled yet, the latest first. */
    synchronized List<Map<String, Object>> orderCards() {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Order order : mOrders) {
            if (order.status >= COMPLETED) {
                continue;
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("orderId", order.orderId);
            card.put("shopName", order.shopName);
            card.put("statusDesc", statusDesc(order.status));
            card.put("etaDesc", "Estimated arrival");
            card.put("etaTime", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(order.time + DELIVERY_MINUTES * 60000)));
            List<Map<String, Object>> steps = new ArrayList<>();
            for (int step : new int[] {PREPARING, ON_ITS_WAY, DELIVERED}) {
                int state = order.status > step || order.status == DELIVERED ? 1 : order.status == step ? 2 : 0;
                steps.add(Map.of("cate", 2, "type", step, "state", state));
            }
            card.put("scheduleList", steps);
            cards.add(card);
        }
        return cards;
    }

    /** The item ids of the shop's order, or null when the shop has no such order. */
    synchronized List<String> items(String orderId, String shopId) {
        Order order = find(orderId);
        if (order == null || !order.shopId.equals(shopId)) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String name : order.items) {
            ids.add(order.shopId + "/" + name);
        }
        return ids;
    }

    private Order find(String orderId) {
        return mOrders.stream().filter(o -> o.orderId.equals(orderId)).findFirst().orElse(null);
    }

    private Map<String, Object> historyPage(int pageIndex, boolean unevaluated) {
        List<Order> orders = new ArrayList<>();
        for (Order order : mOrders) {
            if (!unevaluated || (order.status == COMPLETED && !order.reviewed)) {
                orders.add(order);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int from = Math.max(0, pageIndex) * PAGE_SIZE;
        for (int i = from; i < Math.min(orders.size(), from + PAGE_SIZE); i++) {
            Order order = orders.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orderInfo", orderInfo(order));
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shopId", order.shopId);
            shop.put("shopName", order.shopName);
            shop.put("businessType", 1);
            shop.put("wineConfirm", 1);
            item.put("shopInfo", shop);
            Map<String, Object> itemInfo = new LinkedHashMap<>();
            itemInfo.put("amountDisplay", order.items.size() == 1 ? "1 item" : order.items.size() + " items");
            List<Map<String, Object>> items = new ArrayList<>();
            for (String name : order.items) {
                items.add(Map.of("itemName", name, "headImg", ""));
            }
            itemInfo.put("items", items);
            item.put("itemInfo", itemInfo);
            item.put("buttons", buttons(order));
            if (unevaluated) {
                item.put("contributionPoints", REVIEW_POINTS);
                item.put("contributionPointsText", "Review to earn " + REVIEW_POINTS + " points");
            }
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderList", list);
        data.put("hasMore", orders.size() > from + PAGE_SIZE ? 1 : 0);
        return data;
    }

    private static Map<String, Object> orderInfo(Order order) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderId", order.orderId);
        info.put("status", order.status);
        info.put("statusDesc", statusDesc(order.status));
        info.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(order.time)));
        info.put("realPayPriceDisplay", String.format(Locale.ROOT, "$%.2f", order.cents / 100.0));
        return info;
    }

    private static String statusDesc(int status) {
        switch (status) {
            case UNPAID: return "Awaiting payment";
            case PREPARING: return "Preparing";
            case ON_ITS_WAY: return "On its way";
            case DELIVERED: return "Delivered";
            case COMPLETED: return "Completed";
            default: return "Cancelled";
        }
    }

    private static List<Map<String, Object>> buttons(Order order) {
        List<Map<String, Object>> buttons = new ArrayList<>();
        if (order.status == DELIVERED) {
            buttons.add(button("Confirm receipt", 6, 1, null));
        } else if (order.status == COMPLETED) {
            buttons.add(button("Order again", 2, 0, "gsodacustomer://businessPage?shopId=" + order.shopId));
            buttons.add(order.reviewed ? button("View review", 4, 0, null) : button("Review", 3, 1, null));
        } else if (order.status == CANCELLED) {
            buttons.add(button("Order again", 2, 1, "gsodacustomer://businessPage?shopId=" + order.shopId));
        }
        return buttons;
    }

    private static Map<String, Object> button(String name, int type, int highlight, String url) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("name", name);
        button.put("type", type);
        button.put("highlight", highlight);
        if (url != null) {
            button.put("url", url);
        }
        return button;
    }

    private Map<String, Object> oftenBuy() {
        Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
        for (Order order : mOrders) {
            if (order.status != COMPLETED || shops.containsKey(order.shopId)) {
                continue;
            }
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shopId", order.shopId);
            shop.put("shopName", order.shopName);
            shop.put("businessType", 1);
            shop.put("cartRevision", mCartRevisions.apply(order.shopId));
            long times = mOrders.stream().filter(o -> o.shopId.equals(order.shopId) && o.status == COMPLETED).count();
            Map<String, Object> repurchaseTimes = Map.of("num", times, "unit", times == 1 ? "order" : "orders");
            shop.put("repurchaseTimes", repurchaseTimes);
            Map<String, Object> last = new LinkedHashMap<>();
            last.put("orderId", order.orderId);
            last.put("itemNames", String.join(", ", order.items));
            List<Map<String, Object>> lastItems = new ArrayList<>();
            for (String name : order.items) {
                lastItems.add(Map.of("content", name, "itemImg", ""));
            }
            last.put("itemList", lastItems);
            last.put("priceInfo", List.of(Map.of("content", String.format(Locale.ROOT, "$%.2f", order.cents / 100.0))));
            last.put("fulfillmentMode", 1);
            last.put("wineConfirm", 1);
            shop.put("lastOrderInfo", last);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Order bought : mOrders) {
                if (bought.shopId.equals(order.shopId) && bought.status == COMPLETED) {
                    for (String name : bought.items) {
                        if (items.stream().noneMatch(i -> name.equals(i.get("itemName")))) {
                            String id = bought.shopId + "/" + name;
                            // a single-level item (no options to choose), one a time
                            items.add(Map.of("itemId", id, "itemUniqKey", id, "itemName", name,
                                    "node", Map.of("amount", 1, "totalLevel", 1)));
                        }
                    }
                }
            }
            shop.put("repurchaseItem", items);
            shops.put(order.shopId, shop);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(shops.values()));
        return data;
    }
}
