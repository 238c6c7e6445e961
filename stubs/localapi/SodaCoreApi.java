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
 */
package localapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

final class SodaCoreApi {

    static final String POP_DIALOG = "/pop/dialog";
    static final String POP_INFO = "/pop/info";

    /** The pop-ups waiting to be shown, by trigger, in the order they were set up. */
    private final Map<Integer, Queue<Map<String, Object>>> mPopDialogs = new ConcurrentHashMap<>();

    boolean serves(String path) {
        return POP_DIALOG.equals(path) || POP_INFO.equals(path);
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
}
