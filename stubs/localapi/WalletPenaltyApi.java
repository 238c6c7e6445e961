/*
 * Stands in for the wallet server's penalty ("account restriction") pages, inside LocalApiServer.
 * A restriction is put on a uid by the server's side (penalize(), as a compliance decision would);
 * it asks for steps: "wealth" (the sources of the user's income), "cpf" (a CPF check), "ato" (an
 * account check: the user's PIN, in a risk verification of the step's session) and "address"
 * (its step is the forced-address pop-up, whose button opens the address form, answered through
 * address_upload). Per uid (the query's uid) it keeps the restrictions and their answers.
 * - GET /api/v0/penalty/account/status: the account's restrictions, each with the link that opens
 *   its flow (the steps still open, as ddw_penalty_flow's penaltyInfo) or, once all are answered,
 *   its review progress; no restriction gives the normal account.
 * - POST /api/v0/penalty/page/info (body externalIds, or governanceId and externalId; type 1 wealth,
 *   7 CPF): the step's page, with the answer given before; an unknown restriction is errno 10001.
 * - POST /api/v0/penalty/page/upload: keeps the step's answer (requestInfo's, or the old form's,
 *   wealthPageInfo: no source picked is errno 10001; addressPageInfo: no street or CEP is errno
 *   10001; the account check's status and token: only a success whose token the risk verification
 *   gave for the restriction's session, else errno 10001) and answers the result page.
 * - POST /api/v0/penalty/ato/session: a new risk-verification session of the restriction for its
 *   account check (atoDomain: the PIN channel) and the page that shows while a check is pending.
 * - POST /api/v0/penalty/cpf/status: REGULAR when the uid's CPF was verified (cpfOf), which
 *   answers the CPF step; else SUSPENDED.
 * - GET /api/v0/penalty/review/info, POST /review/urge: the review of a restriction all of whose
 *   steps are answered; a second urge is errno 10002.
 */
package localapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class WalletPenaltyApi {

    private static final Map<String, String> STEP_LINKS = Map.of(
            "wealth", "99pay://one/ddw_penalty_wealth",
            "cpf", "99pay://one/ddw_penalty_cpf_status",
            "ato", "99pay://one/ddw_penalty_ato",
            "address", "99pay://one/ddw_penalty_force_address?addressPopupInfo=" + URLEncoder.encode(new Gson().toJson(Map.of(
                    "title", "Confirm your address", "subTitle", "Tell us where you live to lift this restriction.",
                    "button", "Fill in my address", "buttonLink", "99pay://one/ddw_kyc_address")), StandardCharsets.UTF_8));
    private static final List<String> SOURCES = Arrays.asList("Salary", "Own business", "Investments",
            "Fintech_Payment_collection_YMTK_sYGZ");

    private static final class Restriction {
        final String uid;
        final String governanceId;
        final String externalId;
        final Map<String, String> answers = new LinkedHashMap<>();
        final List<String> steps;
        boolean urged;
        /** The session of the account check last opened, or null. */
        String atoSession;

        Restriction(String uid, String governanceId, String externalId, List<String> steps) {
            this.uid = uid;
            this.governanceId = governanceId;
            this.externalId = externalId;
            this.steps = steps;
        }

        boolean answered() {
            return answers.keySet().containsAll(steps);
        }
    }

    private final List<Restriction> mRestrictions = new ArrayList<>();
    /** The verified CPF of a uid, or null. */
    private final Function<String, String> mCpfOf;
    /** The session a risk verification gave a verify token for, or null. */
    private final Function<String, String> mRcvSessionOf;
    private int mAtoSessions;

    WalletPenaltyApi(Function<String, String> cpfOf, Function<String, String> rcvSessionOf) {
        mCpfOf = cpfOf;
        mRcvSessionOf = rcvSessionOf;
    }

    synchronized String penalize(String uid, String... steps) {
        int n = mRestrictions.size() + 1;
        mRestrictions.add(new Restriction(uid, "ddr-" + n, "req-" + n, Arrays.asList(steps)));
        return "req-" + n;
    }

    synchronized Map<String, String> answers(String externalId) {
        Restriction r = find(null, externalId, null);
        return r == null ? Collections.emptyMap() : new LinkedHashMap<>(r.answers);
    }

    /** Whether a restriction of the uid still has steps to answer. */
    synchronized boolean restricted(String uid) {
        return mRestrictions.stream().anyMatch(r -> r.uid.equals(uid) && !r.answered());
    }

    private Restriction find(String uid, String externalId, JsonElement externalIds) {
        String id = externalId;
        if (id == null && externalIds != null && externalIds.isJsonArray() && externalIds.getAsJsonArray().size() > 0) {
            id = externalIds.getAsJsonArray().get(0).getAsString();
        }
        for (Restriction r : mRestrictions) {
            if (r.externalId.equals(id) && (uid == null || r.uid.equals(uid))) {
                return r;
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body != null && body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : null;
    }

    synchronized int handle(String path, String uid, String queryExternalId, JsonObject body, Map<String, Object> answer) {
        if (uid == null || uid.isEmpty()) {
            answer.put("errno", 10060);
            answer.put("errmsg", "sign in first");
            return HttpURLConnection.HTTP_OK;
        }
        if ("/api/v0/penalty/account/status".equals(path)) {
            answer.put("data", accountStatus(uid));
            return HttpURLConnection.HTTP_OK;
        }
        Restriction r = "/api/v0/penalty/review/info".equals(path)
                ? find(uid, queryExternalId, null)
                : find(uid, text(body, "externalId"), body.get("externalIds"));
        if (r == null) {
            answer.put("errno", 10001);
            answer.put("errmsg", "no such restriction");
            return HttpURLConnection.HTTP_OK;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/api/v0/penalty/page/info":
                data.put(body.has("type") && body.get("type").getAsInt() == 7 ? "cpfPageInfo" : "wealthPageInfo",
                        body.has("type") && body.get("type").getAsInt() == 7 ? cpfPage(r) : wealthPage(r));
                break;
            case "/api/v0/penalty/page/upload": {
                JsonObject info = body.has("requestInfo") && body.get("requestInfo").isJsonObject()
                        ? body.getAsJsonObject("requestInfo") : body;
                JsonObject face = info.has("faceVerificationPageInfo") && info.get("faceVerificationPageInfo").isJsonObject()
                        ? info.getAsJsonObject("faceVerificationPageInfo") : info;
                if (text(face, "status") != null) {
                    String token = text(face, "token");
                    String session = "success".equals(text(face, "status")) && token != null ? mRcvSessionOf.apply(token) : null;
                    if (session == null || !session.equals(r.atoSession)) {
                        answer.put("errno", 10001);
                        answer.put("errmsg", "The account check did not pass");
                        return HttpURLConnection.HTTP_OK;
                    }
                    r.answers.put("ato", "PIN checked (" + session + ")");
                    data.put("feedbackResult", feedback(r));
                    break;
                }
                JsonObject address = info.has("addressPageInfo") && info.get("addressPageInfo").isJsonObject()
                        ? info.getAsJsonObject("addressPageInfo") : null;
                if (address != null) {
                    String street = text(address, "street");
                    String zipCode = text(address, "zipCode");
                    if (street == null || street.isEmpty() || zipCode == null || !zipCode.matches("\\d{5}-?\\d{3}")) {
                        answer.put("errno", 10001);
                        answer.put("errmsg", "Fill in the street and a valid CEP");
                        return HttpURLConnection.HTTP_OK;
                    }
                    String number = text(address, "number");
                    r.answers.put("address", street + (number == null || number.isEmpty() ? "" : ", " + number) + " - " + zipCode);
                    data.put("feedbackResult", feedback(r));
                    break;
                }
                JsonObject wealth = info.has("wealthPageInfo") && info.get("wealthPageInfo").isJsonObject()
                        ? info.getAsJsonObject("wealthPageInfo") : null;
                String sources = text(wealth, "wealthType");
                if (sources == null || sources.isEmpty()) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "Pick at least one source");
                    return HttpURLConnection.HTTP_OK;
                }
                String other = text(wealth, "otherDesc");
                r.answers.put("wealth", sources + (other == null || other.isEmpty() ? "" : " (" + other + ")"));
                data.put("feedbackResult", feedback(r));
                break;
            }
            case "/api/v0/penalty/cpf/status": {
                boolean regular = mCpfOf.apply(uid) != null;
                if (regular) {
                    r.answers.put("cpf", mCpfOf.apply(uid));
                }
                data.put("cpfStatus", regular ? "REGULAR" : "SUSPENDED");
                data.put("title", regular ? "Your CPF is regular" : "Your CPF is still suspended");
                data.put("subtitle", regular ? "This restriction step is done." : "Regularize it at the Receita Federal, then check again.");
                data.put("button", "Got it");
                break;
            }
            case "/api/v0/penalty/ato/session":
                r.atoSession = "ato-" + r.governanceId + "-" + (++mAtoSessions);
                data.put("atoDomain", Map.of("sessionId", r.atoSession, "verifyType", "PIN_VERIFY"));
                data.put("pendingPageInfo", Map.of("title", "We are checking your account",
                        "subtitle", "Case " + r.governanceId + ": we will tell you once it is done.", "button", "Got it"));
                break;
            case "/api/v0/penalty/review/info":
                data.put("title", r.answered() ? "We are reviewing your answers" : "Some steps are still open");
                data.put("subtitle", (r.urged ? "You asked us to hurry. " : "") + "Case " + r.governanceId
                        + ": " + r.answers.size() + " of " + r.steps.size() + " steps answered.");
                data.put("caseId", r.governanceId);
                data.put("urgeOrderButtonFlag", r.answered() && !r.urged);
                data.put("jumpButton", Map.of("text", "Got it"));
                break;
            case "/api/v0/penalty/review/urge":
                if (r.urged) {
                    answer.put("errno", 10002);
                    answer.put("errmsg", "You already asked us to hurry");
                    return HttpURLConnection.HTTP_OK;
                }
                r.urged = true;
                break;
            default:
                return HttpURLConnection.HTTP_NOT_FOUND;
        }
        answer.put("data", data);
        return HttpURLConnection.HTTP_OK;
    }

    private Map<String, Object> accountStatus(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Restriction r : mRestrictions) {
            if (!r.uid.equals(uid)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", "Restriction " + r.governanceId);
            item.put("subtitle", r.answers.size() + " of " + r.steps.size() + " steps answered");
            if (r.answered()) {
                item.put("status", "reviewing");
                item.put("approvalDesc", "In review");
                item.put("linkUrl", "99pay://one/ddw_penalty_reviewdetail?governanceId=" + r.governanceId
                        + "&externalId=" + r.externalId);
            } else {
                item.put("status", "open");
                item.put("linkUrl", "99pay://one/ddw_penalty_flow?penaltyInfo="
                        + URLEncoder.encode(new Gson().toJson(flow(r)), StandardCharsets.UTF_8));
            }
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", list.isEmpty() ? "Your account has no restrictions" : "Your account is restricted");
        data.put("subtitle", list.isEmpty() ? null : "Answer each step to lift the restrictions.");
        data.put("penaltyList", list);
        return data;
    }

    /** The restriction's open steps, as the flow's one list of pages. */
    private static Map<String, Object> flow(Restriction r) {
        List<Map<String, Object>> pages = new ArrayList<>();
        for (String step : r.steps) {
            if (!r.answers.containsKey(step) && STEP_LINKS.containsKey(step)) {
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("governanceId", r.governanceId);
                page.put("externalId", r.externalId);
                page.put("linkUrl", STEP_LINKS.get(step));
                pages.add(page);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("penaltyListInfos", Collections.singletonList(pages));
        info.put("externalIdInfoList", Collections.singletonList(r.externalId));
        info.put("logData", Map.of("ddr", r.governanceId));
        return Map.of("penaltyInfo", info);
    }

    private static Map<String, Object> wealthPage(Restriction r) {
        List<Map<String, Object>> details = new ArrayList<>();
        for (String source : SOURCES) {
            details.add(Map.of("display", source.startsWith("Fintech_") ? "Other" : source, "type", source));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("wealthDetailList", details);
        String kept = r.answers.get("wealth");
        page.put("wealthType", kept == null ? "" : kept.replaceAll(" \\(.*", ""));
        page.put("title", "Where does your money come from?");
        page.put("subtitle", "Pick every source of your income.");
        page.put("prompt", "Tell us about the other source");
        return page;
    }

    private Map<String, Object> cpfPage(Restriction r) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("title", "Check your CPF");
        page.put("subtitle", "Your CPF must be {regular} to lift this restriction.");
        page.put("button", "Check my CPF");
        page.put("tryButton", "Check again");
        page.put("faqTitle", "Questions");
        page.put("statusQueried", r.answers.containsKey("cpf"));
        page.put("questionList", Collections.singletonList(Map.of("questionName", "Why is my CPF checked?",
                "questionDescription", "A restricted account needs a regular CPF.")));
        return page;
    }

    private static Map<String, Object> feedback(Restriction r) {
        Map<String, Object> result = new HashMap<>();
        result.put("title", "Answer sent");
        result.put("subtitle", r.answered() ? "We will review your answers in up to 3 days." : "Your answer was kept.");
        result.put("button", "Back to the wallet");
        return result;
    }
}
