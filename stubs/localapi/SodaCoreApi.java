/*
 * Stand-in for the soda API's native pop-ups (soda-api.example), part of the local API server.
 * It keeps the pop-ups that operations set up, by trigger (offerPopDialog), and hands each out
 * once:
 * - POST /pop/dialog (form: trigger, shopId, orderId): the first pop-up waiting for the trigger,
 *   which then no longer waits. Each coupon gets its id and its expiry time (now plus its
 *   validMinutes); the pop-up gets its trigger. No pop-up waiting answers no data; a trigger that
 *   is no number is errno 10001.
 * - POST /pop/info (form: requestCode; 101 the H5 page's): the ids of the pop-ups waiting for that
 *   code, which stay waiting; a code that is no number is errno 10001.
 * It also keeps each user's favourite shops, by the user of the ticket the request was sent with
 * (SignInActivity.uidOf; "" signed out), the latest first:
 * - POST /shop/favor/set (form: shopId, favor): favor 1 adds the shop, 0 takes it out; signed
 *   out is errno 10001 "sign in first", a shop the home feed does not list errno 10002, a favor
 *   other than 0 or 1 errno 10001.
 * - POST /shop/favor/list (form: cityId, pageIndex, recId): page pageIndex (ten a page) of the
 *   favourites in the city (0: any), each a shop component (type "1", the shop under "data" with
 *   isFavor 1), with
 *   hasMore and the request's recId (a new one for the first page).
 */
package localapi;

import com.didi.unifylogin.entrance.SignInActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiFunction;

final class SodaCoreApi {

    static final String POP_DIALOG = "/pop/dialog";
    static final String POP_INFO = "/pop/info";
    static final String FAVOR_SET = "/shop/favor/set";
    static final String FAVOR_LIST = "/shop/favor/list";
    private static final int FAVOR_PAGE_SIZE = 10;

    /** The shop with the id in the city (any city for 0), as the home feed lists it; null if none. */
    private final BiFunction<Integer, String, Map<String, String>> mShops;
    /** Each user's favourite shop ids, by uid, the latest first. */
    private final Map<String, List<String>> mFavorites = new ConcurrentHashMap<>();

    SodaCoreApi(BiFunction<Integer, String, Map<String, String>> shops) {
        mShops = shops;
    }

    /** The pop-ups waiting to be shown, by trigger, in the order they were set up. */
    private final Map<Integer, Queue<Map<String, Object>>> mPopDialogs = new ConcurrentHashMap<>();

    List<String> favorites(String token) {
        List<String> favorites = mFavorites.getOrDefault(Objects.toString(SignInActivity.uidOf(token), ""), new ArrayList<>());
        synchronized (favorites) {
            return new ArrayList<>(favorites);
        }
    }

    /** Whether the shop is among the favourites of the token's user. */
    boolean isFavorite(String token, String shopId) {
        List<String> favorites = mFavorites.get(Objects.toString(SignInActivity.uidOf(token), ""));
        if (favorites == null) {
            return false;
        }
        synchronized (favorites) {
            return favorites.contains(shopId);
        }
    }

    boolean serves(String path) {
        return POP_DIALOG.equals(path) || POP_INFO.equals(path) || FAVOR_SET.equals(path) || FAVOR_LIST.equals(path);
    }

    /**
     * Sets up a pop-up for the trigger: id, info (templateType, popupStyle, skinUrl, btnText,
     * btnUrl, couponList), each coupon with batchId, couponType, businessCouponType, discountDesc,
     * secondDesc, btn and validMinutes.
     */
    void offerPopDialog(int trigger, Map<String, Object> popDialog) {
        mPopDialogs.computeIfAbsent(trigger, key -> new ConcurrentLinkedQueue<>()).add(popDialog);
    }

    @SuppressWarnings("unchecked")
    void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        if (FAVOR_SET.equals(path) || FAVOR_LIST.equals(path)) {
            favorites(path, form, answer);
            return;
        }
        String field = POP_INFO.equals(path) ? "requestCode" : "trigger";
        int trigger;
        try {
            trigger = Integer.parseInt(form.getOrDefault(field, ""));
        } catch (NumberFormatException e) {
            answer.put("errno", 10001);
            answer.put("errmsg", field + " is no number: " + form.get(field));
            return;
        }
        Queue<Map<String, Object>> waiting = mPopDialogs.get(trigger);
        if (POP_INFO.equals(path)) {
            List<Object> ids = new ArrayList<>();
            (waiting == null ? new ArrayList<Map<String, Object>>() : waiting).forEach(popDialog -> ids.add(popDialog.get("id")));
            answer.put("data", java.util.Collections.singletonMap("popIds", ids));
            return;
        }
        Map<String, Object> offer = waiting == null ? null : waiting.poll();
        if (offer == null) {
            return;
        }
        Map<String, Object> popDialog = new LinkedHashMap<>(offer);
        popDialog.put("trigger", trigger);
        Map<String, Object> info = new LinkedHashMap<>((Map<String, Object>) offer.get("info"));
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> coupon : (List<Map<String, Object>>) info.getOrDefault("couponList", new ArrayList<>())) {
            Map<String, Object> issued = new LinkedHashMap<>(coupon);
            issued.put("couponId", UUID.randomUUID().toString());
            issued.put("expireTime", System.currentTimeMillis() + ((Number) coupon.get("validMinutes")).longValue() * 60_000L);
            coupons.add(issued);
        }
        info.put("couponList", coupons);
        popDialog.put("info", info);
        answer.put("data", popDialog);
    }

    private void favorites(String path, Map<String, String> form, Map<String, Object> answer) {
        String user = Objects.toString(SignInActivity.uidOf(form.getOrDefault("token", "")), "");
        List<String> favorites = mFavorites.computeIfAbsent(user, key -> new ArrayList<>());
        if (FAVOR_SET.equals(path)) {
            String shopId = form.getOrDefault("shopId", "");
            String favor = form.getOrDefault("favor", "");
            if (user.isEmpty()) {
                answer.put("errno", 10001);
                answer.put("errmsg", "sign in first");
            } else if (!"0".equals(favor) && !"1".equals(favor)) {
                answer.put("errno", 10001);
                answer.put("errmsg", "favor is neither 0 nor 1: " + favor);
            } else if (mShops.apply(0, shopId) == null) {
                answer.put("errno", 10002);
                answer.put("errmsg", "no such shop: " + shopId);
            } else {
                synchronized (favorites) {
                    favorites.remove(shopId);
                    if ("1".equals(favor)) {
                        favorites.add(0, shopId);
                    }
                }
                answer.put("data", new LinkedHashMap<>());
            }
            return;
        }
        int cityId = Integer.parseInt(form.getOrDefault("cityId", "0"));
        int pageIndex = Integer.parseInt(form.getOrDefault("pageIndex", "0"));
        List<Map<String, Object>> components = new ArrayList<>();
        synchronized (favorites) {
            for (String shopId : favorites) {
                Map<String, String> shop = mShops.apply(cityId, shopId);
                if (shop != null) {
                    Map<String, Object> component = new LinkedHashMap<>();
                    component.put("type", "1");
                    Map<String, Object> favourite = new LinkedHashMap<>(shop);
                    favourite.put("isFavor", 1);
                    component.put("data", favourite);
                    components.add(component);
                }
            }
        }
        int from = Math.min(components.size(), pageIndex * FAVOR_PAGE_SIZE);
        int to = Math.min(components.size(), from + FAVOR_PAGE_SIZE);
        String recId = form.getOrDefault("recId", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("components", new ArrayList<>(components.subList(from, to)));
        data.put("hasMore", to < components.size());
        data.put("recId", recId.isEmpty() ? UUID.randomUUID().toString() : recId);
        answer.put("data", data);
    }
}
