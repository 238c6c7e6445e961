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
 * - POST /api/v0/home/popup (the home's popup, by the query's uid): the pay password guide (legacy
 *   type 2) while the uid has no pay password, else the identity check (type 5) while its identity
 *   check (the KYC sign-up, KycApi) has not passed; a type that the body's showStatus (the types
 *   the app showed, JSON) names is not asked again, and then there is no popup (no data).
 * - POST /api/v0/fintech/token/check: the query's fintech_token is good while the membership
 *   session that gave it is live and was given to the query's phone; else errno 1010101, the
 *   fintech ticket expired, and the member signs in again.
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

    static final String POPUP = "/api/v0/home/popup";

    static Map<String, Object> popup(boolean password, boolean verified, String showStatus) {
        int type = !password ? 2 : !verified ? 5 : 0;
        JsonElement shown = showStatus == null || showStatus.isEmpty() ? null : com.google.gson.JsonParser.parseString(showStatus);
        if (type == 0 || shown != null && shown.isJsonObject() && shown.getAsJsonObject().has(String.valueOf(type))) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("title", type == 2 ? "Set your pay password" : "Verify your identity");
        data.put("hasClose", true);
        data.put("subTitleArea", List.of(Map.of("richText", Map.of("content", type == 2
                ? "Your payments and top-ups ask for it." : "Take a photo of your identity document and your face to pay and top up."))));
        return data;
    }

    static final String TOKEN_CHECK = "/api/v0/fintech/token/check";

    /** tokenAccount: the account the membership gave the sent fintech token to, null when none is live. */
    static void tokenCheck(String tokenAccount, String phone, Map<String, Object> answer) {
        if (tokenAccount == null || !tokenAccount.equals(phone)) {
            answer.put("errno", 1010101);
            answer.put("errmsg", "fintech ticket expired");
        }
    }

    /** Counts by "countType messageId". */
    synchronized Map<String, Integer> counts() {
        return new LinkedHashMap<>(mCounts);
    }

    synchronized List<Map<String, Object>> regions(String uid, boolean restricted, boolean password, boolean card) {
        List<Map<String, Object>> regions = new ArrayList<>();
        if (restricted || !password || !card) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("bannerType", restricted ? "new_freeze" : "new_kyc");
            // The KYC banner is dark (the app's own background): its texts are light.
            String textColor = restricted ? "#0B0B0D" : "#FFFFFF";
            banner.put("title", Map.of("text", restricted ? "Your account is restricted" : "Verify your account", "textColor", textColor));
            banner.put("subtitle", Map.of("text", restricted ? "Answer the open steps to use every service again."
                    : !password && !card ? "Set a pay password and add a card."
                    : !password ? "Set a pay password." : "Add a card.", "textColor", textColor));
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
