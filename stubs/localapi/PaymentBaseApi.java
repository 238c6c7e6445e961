/*
 * Stands in for the wallet server's installment ("parcelamento") pages, promo component reports
 * and page-entry triggers (the payment-base part), inside LocalApiServer. Per uid (the query's
 * uid) it keeps the promo components the user has seen (POST /api/v0/promo/component/upload,
 * scene and businessId) and the page entries (POST /api/v0/trigger/page/entry, event and page).
 * GET /api/v0/installment/select sends a user who has not seen the installment guide to the guide,
 * else to the installment home; /guidance describes the guide and its scene; /integratePage
 * describes the home: its products, a "set your pay password" task while the uid has none, the
 * reasons and questions. POST /api/v0/channel/sign/render describes the sign guide of the body's
 * channel_id. GET /api/v0/boleto/detail reads the query's barcode, a boleto's typed line: the 47
 * digits of a bank boleto (bank, due date factor, amount) or the 48 of a utility bill (amount),
 * each field's check digit checked; any other line is errno 10001.
 */
package localapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class PaymentBaseApi {

    static final String GUIDE_SCENE = "installment_guide";
    private static final String HOME_LINK = "99pay://one/ddw_installment_home";
    private static final String GUIDE_LINK = "99pay://one/ddw_installment_guide";

    private final Map<String, Set<String>> mSeenComponents = new HashMap<>();
    private final Map<String, Integer> mPageEntries = new HashMap<>();
    /** Whether a uid has a pay password. */
    private final Predicate<String> mHasPayPassword;

    PaymentBaseApi(Predicate<String> hasPayPassword) {
        mHasPayPassword = hasPayPassword;
    }

    synchronized void handle(String path, String uid, JsonObject body, Map<String, Object> answer) {
        Set<String> seen = mSeenComponents.computeIfAbsent(uid, k -> new HashSet<>());
        switch (path) {
            case "/api/v0/trigger/page/entry": {
                String event = text(body, "event");
                if (event.isEmpty()) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "no event");
                    return;
                }
                int times = mPageEntries.merge(uid + "|" + event + "|" + text(body, "page"), 1, Integer::sum);
                answer.put("data", Map.of("event", event, "page", text(body, "page"), "times", times));
                return;
            }
            case "/api/v0/promo/component/upload": {
                String scene = text(body, "scene");
                if (scene.isEmpty() || !scene.equals(text(body, "businessId"))) {
                    answer.put("errno", 10001);
                    answer.put("errmsg", "no scene");
                    return;
                }
                seen.add(scene);
                return;
            }
            case "/api/v0/installment/select":
                answer.put("data", Map.of("jumpLink", seen.contains(GUIDE_SCENE) ? HOME_LINK : GUIDE_LINK));
                return;
            case "/api/v0/installment/guidance": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("title", "Pay in installments with 99Pay");
                data.put("buttonTitle", "Start");
                data.put("link", HOME_LINK);
                data.put("scene", GUIDE_SCENE);
                data.put("infoSections", List.of(
                        section("1", "Choose a bill", "Pix or boleto, from your wallet."),
                        section("2", "Choose the installments", "See every installment before you confirm."),
                        section("3", "Pay every month", "Installments are charged from your balance.")));
                answer.put("data", data);
                return;
            }
            case "/api/v0/installment/integratePage": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("topTitle", Map.of("regionTitle", "Installments", "subTitle", "Help"));
                data.put("functionEntry", Map.of("componentList", List.of(
                        product("pix_installment", "Pix in installments", "Pay a Pix key in up to 12 times"),
                        product("boleto_installment", "Boleto in installments", "Pay a boleto in up to 12 times"))));
                List<Map<String, Object>> tasks = new ArrayList<>();
                if (!mHasPayPassword.test(uid)) {
                    Map<String, Object> task = new LinkedHashMap<>();
                    task.put("componentType", "task");
                    task.put("title", "Set your pay password");
                    task.put("subTitle", "You need it to confirm each installment");
                    task.put("taskType", "setPayPwd");
                    tasks.add(task);
                }
                data.put("recommendation", Map.of("regionTitle", "For you", "funcComponentList", tasks));
                data.put("whyChooseUs", Map.of("regionTitle", "Why installments", "componentList", List.of(
                        reason("No card needed", "Installments come from your 99Pay account.", 1),
                        reason("Clear costs", "The total is shown before you confirm.", 2))));
                data.put("faq", Map.of("componentList", List.of(
                        reason("When is an installment charged?", "On the same day each month.", 1))));
                answer.put("data", data);
                return;
            }
            case "/api/v0/channel/sign/render":
                render(body.has("channel_id") ? body.get("channel_id").getAsInt() : 0, answer);
                return;
            default:
                answer.put("errno", 404);
                answer.put("errmsg", "no handler for " + path);
        }
    }

    /**
     * What the sign guide page of the channel shows: Nequi (261) its phone step, MercadoPago (265)
     * its account-name step, WeChat Pay (245, 278) and Cuenta (249) their benefits; another
     * channel has no guide (errno 10001).
     */
    private static void render(int channelId, Map<String, Object> answer) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> tips = List.of(
                Map.of("title", "Pay without leaving the app", "subtTitle", "Confirm once, pay in one tap"),
                Map.of("title", "Cancel whenever you want", "subtTitle", "In the payment methods of your wallet"));
        switch (channelId) {
            case 261:
                data.put("type", 1);
                data.put("titleTxt", "Pay with Nequi");
                data.put("payPreferTitle", "Nequi phone number");
                data.put("tipsContent", tips);
                data.put("official_link", List.of(Map.of("text", "Nequi linking terms", "url", "https://help.example/nequi-terms")));
                data.put("confirmBtnTxt", "Continue");
                data.put("nequi_body", Map.of("step_title", "Link your Nequi account",
                        "content", "Enter the phone number of your Nequi account", "sign_phone_country_code", "57",
                        "phone_error_title", "Enter a 10-digit phone number",
                        "policy_info", Map.of("policy", "Nequi linking terms", "version", "1",
                                "link", "https://help.example/nequi-terms")));
                break;
            case 265:
                data.put("confirmBtnTxt", "Link MercadoPago");
                data.put("pago_body", Map.of("body_title", "Your MercadoPago account name",
                        "input_hint", "Name as in MercadoPago", "body_tip", "Only letters and spaces",
                        "input_error_hint", "Use 2 to 40 letters", "format_regex", "^[A-Za-z ]{2,40}$"));
                break;
            case 245:
            case 278:
                data.put("titleTxt", "Pay with WeChat Pay");
                data.put("tipsContent", tips);
                data.put("confirmBtnTxt", "Link WeChat Pay");
                data.put("unInstallToastTxt", "Install WeChat first");
                break;
            case 249:
                data.put("titleBar", "Cuenta");
                data.put("titleTxt", "Pay with no password");
                data.put("subTitleTxt", "Small payments from your Cuenta, confirmed in one tap");
                data.put("tipsContent", tips);
                data.put("official_link", List.of(Map.of("text", "Cuenta terms", "url", "https://help.example/cuenta-terms")));
                data.put("confirmBtnTxt", "Open");
                data.put("cancelBtnTxt", "Not now");
                data.put("customerService", Map.of("jumpUrl", "https://help.example/cuenta"));
                break;
            default:
                answer.put("errno", 10001);
                answer.put("errmsg", "channel " + channelId + " has no sign guide");
                return;
        }
        answer.put("data", data);
    }

    static void boletoDetail(String line, Map<String, Object> answer) {
        String digits = line == null ? "" : line.replaceAll("\\D", "");
        Map<String, Object> data = new LinkedHashMap<>();
        if (digits.length() == 47 && mod10(digits.substring(0, 9)) == digits.charAt(9) - '0'
                && mod10(digits.substring(10, 20)) == digits.charAt(20) - '0'
                && mod10(digits.substring(21, 31)) == digits.charAt(31) - '0') {
            int factor = Integer.parseInt(digits.substring(33, 37));
            data.put("type", "bank");
            data.put("bankCode", digits.substring(0, 3));
            data.put("dueDate", factor == 0 ? "" : dueDate(factor).toString());
            data.put("amount", new BigDecimal(new BigInteger(digits.substring(37)), 2).toPlainString());
        } else if (digits.length() == 48 && digits.charAt(0) == '8' && utilityBlocksValid(digits)) {
            String code = digits.substring(0, 11) + digits.substring(12, 23) + digits.substring(24, 35) + digits.substring(36, 47);
            data.put("type", "utility");
            data.put("dueDate", "");
            data.put("amount", new BigDecimal(new BigInteger(code.substring(4, 15)), 2).toPlainString());
        } else {
            answer.put("errno", 10001);
            answer.put("errmsg", "Not a boleto code");
            return;
        }
        data.put("barcode", digits);
        answer.put("data", data);
    }

    /** Factor 1000 was 2025-02-22 in the second cycle, 1997-10-07 plus 1000 days in the first: the nearer to today. */
    private static LocalDate dueDate(int factor) {
        LocalDate first = LocalDate.of(1997, 10, 7).plusDays(factor);
        LocalDate second = LocalDate.of(2025, 2, 22).plusDays(factor - 1000);
        LocalDate today = LocalDate.now();
        return Math.abs(ChronoUnit.DAYS.between(today, first)) < Math.abs(ChronoUnit.DAYS.between(today, second)) ? first : second;
    }

    /** The check digit of a field: weights 2, 1, 2 ... from the right, the digits of each product summed. */
    private static int mod10(String field) {
        int sum = 0;
        for (int i = field.length() - 1, weight = 2; i >= 0; i--, weight = 3 - weight) {
            int product = (field.charAt(i) - '0') * weight;
            sum += product / 10 + product % 10;
        }
        return (10 - sum % 10) % 10;
    }

    /** The check digit by weights 2 to 9 from the right; a remainder of 0 or 1 gives 0. */
    private static int mod11(String field) {
        int sum = 0;
        for (int i = field.length() - 1, weight = 2; i >= 0; i--, weight = weight == 9 ? 2 : weight + 1) {
            sum += (field.charAt(i) - '0') * weight;
        }
        int rest = sum % 11;
        return rest < 2 ? 0 : 11 - rest;
    }

    /** A utility bill's four blocks of 11 digits and a check digit, by mod 10 or mod 11 as its third digit says. */
    private static boolean utilityBlocksValid(String digits) {
        boolean byTen = digits.charAt(2) == '6' || digits.charAt(2) == '7';
        for (int block = 0; block < 4; block++) {
            String field = digits.substring(block * 12, block * 12 + 11);
            if ((byTen ? mod10(field) : mod11(field)) != digits.charAt(block * 12 + 11) - '0') {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> section(String number, String title, String text) {
        return Map.of("number", number, "title", title, "text", text);
    }

    private static Map<String, Object> product(String name, String title, String subTitle) {
        return Map.of("componentName", name, "title", title, "subTitle", subTitle, "buttonTitle", "Use",
                "buttonLink", "99pay://one/ddw_installment_guide?hidden_btn=1");
    }

    private static Map<String, Object> reason(String title, String text, int priority) {
        return Map.of("title", title, "text", text, "priority", priority);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
