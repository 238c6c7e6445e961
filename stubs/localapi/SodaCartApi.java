/*
 * Stand-in for the soda API's carts (soda-api.example), part of the local API server. It keeps one
 * cart per shop from the changes sent, each answer being the cart as it then stands (cartId,
 * shopId, revision, fulfillmentMode, items: mduId, itemId, itemUniqKey, amount):
 * - POST /cart/setItem (form: shopId, itemId, itemUniqKey, amount, nodeList, mduId, extraParams):
 *   adds amount to the line mduId, else to the line of the same item and sub-items, else to a new
 *   line; extraParams' fulfillmentMode becomes the cart's. No shopId or itemUniqKey, or an amount
 *   below 1, is errno 10001.
 * - POST /cart/setItemAmount (form: shopId, mduId, amount): sets the line's amount, 0 takes it
 *   out; a line the cart does not hold is errno 10002, a negative amount errno 10001.
 * - POST /cart/info (form: shopId): the shop's cart, no data when it has none.
 * - POST /cart/list (form: shopIds, a JSON array, or pageNum): {carts: [{cartData, shop}]} of those
 *   shops whose cart holds something, without shopIds of all shops, ten a page (pageNum, hasNext,
 *   cursor).
 * - POST /cart/delete (form: cartId): drops the cart; POST /cart/updateExt (form: cartId,
 *   cutleryState, cutlery, remark): keeps the cutlery choice ("2": none) and the remark, answers
 *   the cart. A cart not held is errno 10002.
 * Every change moves the cart's revision on. An item whose stock the server keeps (setStock) is held
 * to it: a line that asks for more gets what is left, and the answer a toast that says so; a line
 * of an item with none left is taken out, and the answer an alert that says so.
 */
package localapi;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

final class SodaCartApi {

    private static final int PAGE_SIZE = 10;

    private final Map<String, Map<String, Object>> mCarts = new LinkedHashMap<>();

    /** The stock of the items that have one, by shopId and itemId. */
    private final Map<String, Integer> mStock = new LinkedHashMap<>();

    synchronized void setStock(String shopId, String itemId, int stock) {
        mStock.put(shopId + "/" + itemId, stock);
    }

    boolean serves(String path) {
        return path.startsWith("/cart/");
    }

    @SuppressWarnings("unchecked")
    synchronized void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        String shopId = form.getOrDefault("shopId", "");
        Map<String, Object> cart = mCarts.get(shopId);
        if ("/cart/list".equals(path)) {
            List<String> shopIds = new ArrayList<>(mCarts.keySet());
            if (form.containsKey("shopIds")) {
                shopIds.clear();
                JsonParser.parseString(form.get("shopIds")).getAsJsonArray().forEach(id -> shopIds.add(id.getAsString()));
            }
            List<Map<String, Object>> carts = new ArrayList<>();
            for (String id : shopIds) {
                Map<String, Object> held = mCarts.get(id);
                if (held != null && !((List<?>) held.get("items")).isEmpty()) {
                    carts.add(Map.of("cartData", held, "shop", Map.of("shopId", id)));
                }
            }
            int pageNum = Math.max(1, Integer.parseInt(form.getOrDefault("pageNum", "1")));
            int from = Math.min(carts.size(), (pageNum - 1) * PAGE_SIZE);
            int to = Math.min(carts.size(), from + PAGE_SIZE);
            answer.put("data", Map.of("carts", carts.subList(from, to), "pageNum", pageNum,
                    "hasNext", to < carts.size(), "cursor", String.valueOf(pageNum + 1)));
            return;
        } else if ("/cart/info".equals(path)) {
            if (cart != null) {
                answer.put("data", cart);
            }
            return;
        }
        if ("/cart/delete".equals(path) || "/cart/updateExt".equals(path)) {
            String cartId = form.getOrDefault("cartId", "");
            cart = null;
            for (Map<String, Object> held : mCarts.values()) {
                cart = cartId.equals(held.get("cartId")) ? held : cart;
            }
            if (cart == null) {
                answer.put("errno", 10002);
                answer.put("errmsg", "no cart " + cartId);
            } else if ("/cart/delete".equals(path)) {
                mCarts.remove(cart.get("shopId"));
            } else {
                cart.put("cutlery", "2".equals(form.get("cutleryState")) ? null
                        : new com.google.gson.Gson().fromJson(form.getOrDefault("cutlery", "{}"), Map.class));
                cart.put("remark", new com.google.gson.Gson().fromJson(form.getOrDefault("remark", "{}"), Map.class));
                cart.put("revision", String.valueOf(Long.parseLong((String) cart.get("revision")) + 1));
                answer.put("data", cart);
            }
            return;
        }
        int amount = Integer.parseInt(form.getOrDefault("amount", "0"));
        String mduId = form.getOrDefault("mduId", "");
        if ("/cart/setItem".equals(path)) {
            if (shopId.isEmpty() || form.getOrDefault("itemUniqKey", "").isEmpty() || amount < 1) {
                answer.put("errno", 10001);
                answer.put("errmsg", "shopId, itemUniqKey and an amount above 0 are needed");
                return;
            }
            cart = mCarts.computeIfAbsent(shopId, id -> newCart(id));
            Map<String, Object> line = null;
            for (Map<String, Object> held : (List<Map<String, Object>>) cart.get("items")) {
                if (mduId.equals(held.get("mduId")) || mduId.isEmpty()
                        && form.get("itemUniqKey").equals(held.get("itemUniqKey"))
                        && Objects.equals(form.getOrDefault("nodeList", "[]"), held.get("nodeList"))) {
                    line = held;
                }
            }
            if (line == null) {
                line = new LinkedHashMap<>();
                line.put("mduId", UUID.randomUUID().toString());
                line.put("itemId", form.getOrDefault("itemId", ""));
                line.put("itemUniqKey", form.get("itemUniqKey"));
                line.put("nodeList", form.getOrDefault("nodeList", "[]"));
                line.put("amount", 0);
                ((List<Map<String, Object>>) cart.get("items")).add(line);
            }
            line.put("amount", (Integer) line.get("amount") + amount);
            String extra = form.getOrDefault("extraParams", "{}");
            if (JsonParser.parseString(extra).getAsJsonObject().has("fulfillmentMode")) {
                cart.put("fulfillmentMode", JsonParser.parseString(extra).getAsJsonObject().get("fulfillmentMode").getAsInt());
            }
        } else {
            Map<String, Object> line = null;
            for (Map<String, Object> held : cart == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) cart.get("items")) {
                line = mduId.equals(held.get("mduId")) ? held : line;
            }
            if (line == null || amount < 0) {
                answer.put("errno", line == null ? 10002 : 10001);
                answer.put("errmsg", line == null ? "the cart holds no line " + mduId : "amount below 0");
                return;
            }
            line.put("amount", amount);
            if (amount == 0) {
                ((List<?>) cart.get("items")).remove(line);
            }
        }
        cart.put("revision", String.valueOf(Long.parseLong((String) cart.get("revision")) + 1));
        answer.put("data", heldToStock(shopId, cart));
    }

    /** Holds the cart's lines to their items' stock; the answer's cart tells of each line changed. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> heldToStock(String shopId, Map<String, Object> cart) {
        Map<String, Object> answered = new LinkedHashMap<>(cart);
        for (Map<String, Object> line : new ArrayList<>((List<Map<String, Object>>) cart.get("items"))) {
            Integer stock = mStock.get(shopId + "/" + line.get("itemId"));
            if (stock == null || (Integer) line.get("amount") <= stock) {
                continue;
            }
            if (stock == 0) {
                ((List<?>) cart.get("items")).remove(line);
                answered.put("alert", Map.of("content", line.get("itemId") + " is sold out and was taken out of your cart"));
            } else {
                line.put("amount", stock);
                answered.put("toast", Map.of("content", "Only " + stock + " of " + line.get("itemId") + " left"));
            }
        }
        return answered;
    }

    /** The revision of the shop's cart, "0" while it has none. */
    synchronized String revision(String shopId) {
        Map<String, Object> cart = mCarts.get(shopId);
        return cart == null ? "0" : (String) cart.get("revision");
    }

    private static Map<String, Object> newCart(String shopId) {
        Map<String, Object> cart = new LinkedHashMap<>();
        cart.put("cartId", UUID.randomUUID().toString());
        cart.put("shopId", shopId);
        cart.put("revision", "0");
        cart.put("fulfillmentMode", 0);
        cart.put("items", new ArrayList<Map<String, Object>>());
        return cart;
    }
}
