/*
 * Stand-in for the soda API's membership sale (soda-api.example), part of the local API server:
 * the membership that operations put on sale (offerMembership) and, by the user of the ticket the
 * request was sent with (SignInActivity.uidOf; "" signed out), who took it and the orders and payment
 * methods each user used.
 * - POST /member/detail (form: noSubscribe): the membership on sale as its detail (head, benefits,
 *   sale and the membership with its options), its status 1 for a member; noSubscribe 1 answers it
 *   without automatic renewal. Nothing on sale is errno 10002.
 * - POST /member/payMethod/recommend (form: channelId, cardIndex, scenarioCode): the chosen method
 *   (channelId not 0), else the one the user last chose or paid with, else the wallet balance
 *   (channel 190), with the channel's name: a card's brand and last four digits (also cardSuffix), as
 *   the cards server keeps the user's card of that index (cardOrg, which the float loads as the brand's
 *   image, stays empty: no brand images here); a card it does not keep is errno 10004.
 * - POST /member/checkBuy: canPurchase while a membership is on sale that the user has not taken.
 * - POST /member/order/create (form: saleId, salesChannel, canSubscribe, channelId, cardIndex):
 *   takes a free membership for the user; another sale than the one on sale is errno 10002, no user
 *   (signed out) or a sale that costs something errno 10001, a user who has it errno 10003.
 * - POST /member/order/createWithCheck (form: saleId, price, canSubscribe, ...): a new order of
 *   the paid membership (orderId, transId, the cashier's outTradeId); another sale is errno 10002,
 *   no user or another price than the sale's errno 10001. The cashier keeps the order (by transId)
 *   at its price, which its prepay charges. The user is a member once the cashier took the
 *   payment of one of its orders (the local server's paid orders, by out_trade_id).
 * - POST /member/payMethods (form: amount): the cashier parameters for the amount: resource_id 103
 *   (the method picker's), biz_content (JSON: amount, product_id), sign (its SHA-256) and sign_type.
 */
package localapi;

import com.didi.unifylogin.entrance.SignInActivity;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Predicate;

final class SodaMembershipApi {

    private static final Set<String> PATHS = Set.of("/member/detail", "/member/payMethod/recommend", "/member/checkBuy",
            "/member/order/create", "/member/order/createWithCheck", "/member/payMethods");
    private static final int BALANCE = 190;

    /** The membership on sale, as its detail; null while nothing is. */
    private volatile Map<String, Object> mOnSale;
    /** The users who took the membership, by uid, with the sale they took. */
    private final Map<String, Integer> mMembers = new ConcurrentHashMap<>();
    /** The method each user last chose or paid with, by uid: {channel, card index}. */
    private final Map<String, int[]> mMethods = new ConcurrentHashMap<>();
    /** The paid orders created, by transId: the uid, sale and price. */
    private final Map<String, Map<String, Object>> mOrders = new ConcurrentHashMap<>();
    private final AtomicInteger mOrderIds = new AtomicInteger();
    /** Whether the cashier took the payment of an order, by its out_trade_id (the transId). */
    private final Predicate<String> mPaid;
    /** Hands the cashier an order to pay (out_trade_id, cents). */
    private final BiConsumer<String, Long> mPayOrder;
    /** The card the cards server keeps for a token's user under a card index (card_org, card_suffix, ...), null for none. */
    private final BiFunction<String, String, Map<String, Object>> mCards;

    SodaMembershipApi(Predicate<String> paid, BiConsumer<String, Long> payOrder, BiFunction<String, String, Map<String, Object>> cards) {
        mPaid = paid;
        mPayOrder = payOrder;
        mCards = cards;
    }

    boolean serves(String path) {
        return PATHS.contains(path);
    }

    void offerMembership(Map<String, Object> detail) {
        mOnSale = detail;
    }

    boolean isMember(String token) {
        String user = Objects.toString(SignInActivity.uidOf(token), "");
        return mMembers.containsKey(user) || mOrders.entrySet().stream()
                .anyMatch(order -> user.equals(order.getValue().get("uid")) && mPaid.test(order.getKey()));
    }

    List<Map<String, Object>> orders() {
        return new ArrayList<>(mOrders.values());
    }

    @SuppressWarnings("unchecked")
    void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        String token = form.getOrDefault("token", "");
        String user = Objects.toString(SignInActivity.uidOf(token), "");
        Map<String, Object> onSale = mOnSale;
        Map<String, Object> membership = onSale == null ? null : (Map<String, Object>) onSale.get("membership");
        if ("/member/payMethod/recommend".equals(path)) {
            int channel = Integer.parseInt(form.getOrDefault("channelId", "0"));
            int[] method = channel != 0 ? new int[]{channel, Integer.parseInt(form.getOrDefault("cardIndex", "0"))}
                    : mMethods.getOrDefault(user, new int[]{BALANCE, 0});
            Map<String, Object> card = method[0] == BALANCE || method[0] == 212 || method[0] == 226 ? Map.of() : mCards.apply(token, String.valueOf(method[1]));
            if (card == null) {
                answer.put("errno", 10004);
                answer.put("errmsg", "This card is not linked to your account");
                return;
            }
            if (channel != 0) {
                mMethods.put(user, method);
            }
            Map<String, Object> paymentMethod = new LinkedHashMap<>();
            paymentMethod.put("channelID", method[0]);
            paymentMethod.put("cardIndex", method[1]);
            paymentMethod.put("cardSuffix", card.getOrDefault("card_suffix", ""));
            paymentMethod.put("channelName", method[0] == BALANCE ? "Balance" : method[0] == 212 ? "Pix" : method[0] == 226 ? "Pix credit"
                    : card.get("card_org") + " \u2022\u2022\u2022\u2022 " + card.get("card_suffix"));
            answer.put("data", Map.of("uid", user, "paymentMethod", paymentMethod));
            return;
        }
        if ("/member/payMethods".equals(path)) {
            String bizContent = new Gson().toJson(Map.of("amount", Integer.parseInt(form.getOrDefault("amount", "0")), "product_id", "392"));
            answer.put("data", Map.of("resource_id", 103, "biz_content", bizContent, "sign", sha256(bizContent), "sign_type", "SHA256"));
            return;
        }
        if (membership == null) {
            answer.put("errno", 10002);
            answer.put("errmsg", "no membership on sale");
            return;
        }
        int saleId = ((Number) membership.getOrDefault("saleID", 0)).intValue();
        int price = ((Number) membership.getOrDefault("price", 0)).intValue();
        switch (path) {
            case "/member/detail": {
                Map<String, Object> detail = new LinkedHashMap<>(onSale);
                Map<String, Object> mine = new LinkedHashMap<>(membership);
                mine.put("status", isMember(token) ? 1 : 0);
                if ("1".equals(form.get("noSubscribe"))) {
                    mine.put("canSubscribe", false);
                }
                detail.put("membership", mine);
                answer.put("data", detail);
                return;
            }
            case "/member/checkBuy":
                answer.put("data", Map.of("canPurchase", !isMember(token)));
                return;
            case "/member/order/create":
                if (Integer.parseInt(form.getOrDefault("saleId", "0")) != saleId) {
                    answer.put("errno", 10002);
                    answer.put("errmsg", "no such sale: " + form.get("saleId"));
                } else if (user.isEmpty()) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "sign in first");
                } else if (price > 0) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "the membership costs " + price);
                } else if (isMember(token) || mMembers.putIfAbsent(user, saleId) != null) {
                    answer.put("errno", 10003);
                    answer.put("errmsg", "already a member");
                } else {
                    mMethods.put(user, new int[]{Integer.parseInt(form.getOrDefault("channelId", "0")),
                            Integer.parseInt(form.getOrDefault("cardIndex", "0"))});
                    answer.put("data", Map.of("orderId", "m" + mOrderIds.incrementAndGet()));
                }
                return;
            default: // /member/order/createWithCheck
                if (Integer.parseInt(form.getOrDefault("saleId", "0")) != saleId) {
                    answer.put("errno", 10002);
                    answer.put("errmsg", "no such sale: " + form.get("saleId"));
                } else if (user.isEmpty()) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "sign in first");
                } else if (Integer.parseInt(form.getOrDefault("price", "-1")) != price) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "the membership costs " + price + ", not " + form.get("price"));
                } else {
                    String orderId = "m" + mOrderIds.incrementAndGet();
                    String transId = UUID.randomUUID().toString();
                    mOrders.put(transId, Map.of("uid", user, "saleId", saleId, "price", price, "orderId", orderId));
                    mPayOrder.accept(transId, (long) price);
                    answer.put("data", Map.of("orderId", orderId, "transId", transId));
                }
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
