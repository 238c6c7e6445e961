/*
 * Stand-in for the soda API's home screens beside the feed (soda-api.example), part of the local
 * API server:
 * - POST /feed/topic (form: componentId, scene, pageIndex, recId, cityId): page pageIndex (ten a
 *   page) of the shops of the city's home topic componentId (addHomeTopic), then those its dishes
 *   name (addHomeTopicDish) that it does not list, each a shop component (type "1", the shop under
 *   "data", isFavor by the favourites of the token's user), with hasMore and the
 *   request's recId (a new one for the first page). A topic the city's feed does not show is
 *   errno 10002; a pageIndex or cityId that is no number errno 10001.
 * - The home's coupon claim row (addClaimCoupon): a city's coupon activity, shown on its first feed
 *   page as an "oldCustomerCoupon" component (claimRow) whose cards are claimed (receiveStatus 1, with
 *   the coupon id) for the user of the request's ticket (SignInActivity.uidOf) once it claimed them.
 *   POST /coupon/receive (form: couponActivityId, strategyId, couponInfos, a JSON array of the cards'
 *   couponInfo, token) claims each coupon for the ticket's user: sendDetails code 0 with a new
 *   couponId, 2 when the user claimed it already, 99 for a coupon the activity does not have; an
 *   activity and strategy no city has is errno 10002, ids that are no number, or no user (signed
 *   out), errno 10001.
 */
package localapi;

import com.didi.unifylogin.entrance.SignInActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiFunction;

final class SodaHomeApi {

    static final String TOPIC_FEED = "/feed/topic";
    static final String COUPON_RECEIVE = "/coupon/receive";
    private static final int TOPIC_PAGE_SIZE = 10;

    /** The topic components of a city's first feed page, for the token's user. */
    private final BiFunction<Integer, String, List<Map<String, Object>>> mTopics;
    /** A shop's data (by its id) for the token's user, as a topic lists it. */
    private final BiFunction<String, String, Map<String, Object>> mShop;

    SodaHomeApi(BiFunction<Integer, String, List<Map<String, Object>>> topics, BiFunction<String, String, Map<String, Object>> shop) {
        mTopics = topics;
        mShop = shop;
    }

    boolean serves(String path) {
        return TOPIC_FEED.equals(path) || COUPON_RECEIVE.equals(path);
    }

    /** Each city's coupon activity: couponActivityId, strategyId, then its coupons (batchId, title, subtitle, button words). */
    private final Map<Integer, Object[]> mClaimActivities = new HashMap<>();
    /** The coupons each user (uid) claimed: batchId to the coupon id it was given. */
    private final Map<String, Map<String, String>> mClaims = new HashMap<>();

    /** Adds a coupon (batchId, title, subtitle, its button's words) to the city's coupon activity of that strategy. */
    synchronized void addClaimCoupon(int cityId, long couponActivityId, long strategyId, String batchId, String title,
                                     String subtitle, String buttonText) {
        Object[] activity = mClaimActivities.computeIfAbsent(cityId, k -> new Object[] {couponActivityId, strategyId, new ArrayList<String[]>()});
        @SuppressWarnings("unchecked")
        List<String[]> coupons = (List<String[]>) activity[2];
        coupons.add(new String[] {batchId, title, subtitle, buttonText});
    }

    /** The coupons the token's user claimed, batchId to coupon id. */
    synchronized Map<String, String> claims(String token) {
        return new LinkedHashMap<>(mClaims.getOrDefault(Objects.toString(SignInActivity.uidOf(token), ""), new HashMap<>()));
    }

    /** The city's coupon claim row for the token's user, or null when the city has no coupon activity. */
    synchronized Map<String, Object> claimRow(int cityId, String token) {
        Object[] activity = mClaimActivities.get(cityId);
        if (activity == null) {
            return null;
        }
        Map<String, String> claimed = mClaims.getOrDefault(Objects.toString(SignInActivity.uidOf(token), ""), new HashMap<>());
        List<Map<String, Object>> cards = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<String[]> coupons = (List<String[]>) activity[2];
        for (String[] coupon : coupons) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("batchId", coupon[0]);
            card.put("couponInfo", coupon[0]);
            card.put("couponId", claimed.get(coupon[0]));
            card.put("receiveStatus", claimed.containsKey(coupon[0]) ? 1 : 0);
            card.put("title", coupon[1]);
            card.put("subtitle", coupon[2]);
            card.put("buttonText", coupon[3]);
            cards.add(card);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityId", String.valueOf(activity[0]));
        data.put("couponActivityId", activity[0]);
        data.put("couponStrategyId", activity[1]);
        data.put("coupons", cards);
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("type", "oldCustomerCoupon");
        component.put("data", data);
        return component;
    }

    private synchronized void receiveCoupon(Map<String, String> form, Map<String, Object> answer) {
        long couponActivityId;
        long strategyId;
        try {
            couponActivityId = Long.parseLong(form.getOrDefault("couponActivityId", ""));
            strategyId = Long.parseLong(form.getOrDefault("strategyId", ""));
        } catch (NumberFormatException e) {
            answer.put("errno", 10001);
            answer.put("errmsg", "couponActivityId and strategyId are numbers");
            return;
        }
        Object[] activity = mClaimActivities.values().stream()
                .filter(a -> (long) a[0] == couponActivityId && (long) a[1] == strategyId).findFirst().orElse(null);
        if (activity == null) {
            answer.put("errno", 10002);
            answer.put("errmsg", "No such coupon activity");
            return;
        }
        @SuppressWarnings("unchecked")
        List<String[]> coupons = (List<String[]>) activity[2];
        String user = Objects.toString(SignInActivity.uidOf(form.getOrDefault("token", "")), "");
        if (user.isEmpty()) {
            answer.put("errno", 10001);
            answer.put("errmsg", "sign in first");
            return;
        }
        Map<String, String> claimed = mClaims.computeIfAbsent(user, k -> new LinkedHashMap<>());
        List<Map<String, Object>> details = new ArrayList<>();
        for (JsonElement info : JsonParser.parseString(form.getOrDefault("couponInfos", "[]")).getAsJsonArray()) {
            String batchId = info.getAsString();
            Map<String, Object> detail = new LinkedHashMap<>();
            if (coupons.stream().noneMatch(c -> c[0].equals(batchId))) {
                detail.put("code", 99);
                detail.put("errMsg", "No such coupon");
            } else if (claimed.containsKey(batchId)) {
                detail.put("code", 2);
                detail.put("errMsg", "You already have this coupon");
            } else {
                String couponId = UUID.randomUUID().toString();
                claimed.put(batchId, couponId);
                detail.put("code", 0);
                detail.put("couponId", couponId);
            }
            details.add(detail);
        }
        answer.put("data", java.util.Collections.singletonMap("sendDetails", details));
    }

    void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        if (COUPON_RECEIVE.equals(path)) {
            receiveCoupon(form, answer);
            return;
        }
        int cityId;
        int pageIndex;
        try {
            cityId = Integer.parseInt(form.getOrDefault("cityId", "0"));
            pageIndex = Integer.parseInt(form.getOrDefault("pageIndex", "0"));
        } catch (NumberFormatException e) {
            answer.put("errno", 10001);
            answer.put("errmsg", "cityId and pageIndex are numbers");
            return;
        }
        String componentId = form.getOrDefault("componentId", "");
        Map<String, Object> topic = null;
        for (Map<String, Object> component : mTopics.apply(cityId, form.getOrDefault("token", ""))) {
            if (componentId.equals(component.get("componentId"))) {
                topic = component;
            }
        }
        if (topic == null) {
            answer.put("errno", 10002);
            answer.put("errmsg", "No such topic: " + componentId);
            return;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> shops = (List<Map<String, Object>>) ((Map<String, Object>) topic.get("data")).get("shopList");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) topic.get("data")).get("items");
        for (Map<String, Object> item : items) {
            if (shops.stream().noneMatch(shop -> item.get("shopId").equals(shop.get("shopId")))) {
                shops.add(mShop.apply((String) item.get("shopId"), form.getOrDefault("token", "")));
            }
        }
        int from = Math.min(shops.size(), pageIndex * TOPIC_PAGE_SIZE);
        int to = Math.min(shops.size(), from + TOPIC_PAGE_SIZE);
        List<Map<String, Object>> components = new ArrayList<>();
        for (Map<String, Object> shop : shops.subList(from, to)) {
            Map<String, Object> component = new LinkedHashMap<>();
            component.put("type", "1");
            component.put("data", shop);
            components.add(component);
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("hasMore", to < shops.size());
        feed.put("components", components);
        Map<String, Object> data = new LinkedHashMap<>();
        String recId = form.getOrDefault("recId", "");
        data.put("recId", pageIndex == 0 || recId.isEmpty() ? UUID.randomUUID().toString() : recId);
        data.put("feed", feed);
        answer.put("data", data);
    }
}
