/*
 * Stands in for the wallet server's home cards, inside LocalApiServer: the regions that
 * /api/v0/home/info answers beside the balance, made per uid from what the server knows of it.
 * - The top banner: a restriction with open steps gives the freeze banner (to the account status),
 *   else a KYC still pending (no pay password or no card) gives the KYC banner (to its result page);
 *   neither gives no banner.
 * - The message slip: the messages the server's side sent the uid (message(), as operations would),
 *   newest first; none gives no slip.
 * - POST /api/v0/home/message/counter: counts each counterList entry by its countType (1 shown,
 *   2 clicked) and its identifierMap's messageId (counts() reads them back); no counterList is
 *   errno 10001.
 */
package localapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletHomeApi {

    private final Map<String, List<Map<String, Object>>> mMessages = new LinkedHashMap<>();
    private final Map<String, Integer> mCounts = new LinkedHashMap<>();
    private int mMessageCount;

    synchronized String message(String uid, String text, String linkUrl) {
        String id = "msg-" + (++mMessageCount);
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("messageId", id);
        label.put("text", Map.of("text", text));
        label.put("linkUrl", linkUrl);
        label.put("identifierMap", Map.of("messageId", id));
        label.put("logData", Map.of("message_id", id));
        mMessages.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, label);
        return id;
    }

    /** Counts by "countType messageId". */
    synchronized Map<String, Integer> counts() {
        return new LinkedHashMap<>(mCounts);
    }

    synchronized List<Map<String, Object>> regions(String uid, boolean restricted, boolean kycPending) {
        List<Map<String, Object>> regions = new ArrayList<>();
        if (restricted || kycPending) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("bannerType", restricted ? "new_freeze" : "new_kyc");
            // The KYC banner is dark (the app's own background): its texts are light.
            String textColor = restricted ? "#0B0B0D" : "#FFFFFF";
            banner.put("title", Map.of("text", restricted ? "Your account is restricted" : "Verify your account", "textColor", textColor));
            banner.put("subtitle", Map.of("text", restricted ? "Answer the open steps to use every service again."
                    : "Set a pay password and add a card.", "textColor", textColor));
            banner.put("button", Map.of("text", restricted ? "See status" : "Start"));
            banner.put("link", restricted ? "99pay://one/ddw_penalty_accountstatus" : "99pay://one/kyc_platform_result");
            banner.put("logData", Map.of("banner_id", restricted ? "freeze" : "kyc"));
            regions.add(Map.of("type", "topBanner", "info", List.of(Map.of("type", "generalBanner", "data", banner))));
        }
        List<Map<String, Object>> labels = mMessages.getOrDefault(uid, List.of());
        if (!labels.isEmpty()) {
            regions.add(Map.of("type", "message", "info", List.of(Map.of("type", "messageSlipCard",
                    "data", Map.of("labels", new ArrayList<>(labels))))));
        }
        return regions;
    }

    synchronized void counter(JsonObject body, Map<String, Object> answer) {
        JsonElement list = body.get("counterList");
        if (list == null || !list.isJsonArray()) {
            answer.put("errno", 10001);
            answer.put("errmsg", "no counterList");
            return;
        }
        for (JsonElement counter : list.getAsJsonArray()) {
            JsonObject entry = counter.getAsJsonObject();
            JsonElement ids = entry.get("identifierMap");
            String id = ids != null && ids.isJsonObject() && ids.getAsJsonObject().has("messageId")
                    ? ids.getAsJsonObject().get("messageId").getAsString() : "";
            mCounts.merge(entry.get("countType").getAsInt() + " " + id, 1, Integer::sum);
        }
        answer.put("data", Map.of("counted", list.getAsJsonArray().size()));
    }
}
