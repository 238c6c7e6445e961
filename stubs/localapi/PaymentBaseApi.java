/*
 * Stands in for the wallet server's installment ("parcelamento") pages, promo component reports
 * and page-entry triggers (the payment-base part), inside LocalApiServer. Per uid (the query's
 * uid) it keeps the promo components the user has seen (POST /api/v0/promo/component/upload,
 * scene and businessId) and the page entries (POST /api/v0/trigger/page/entry, event and page).
 * GET /api/v0/installment/select sends a user who has not seen the installment guide to the guide,
 * else to the installment home; /guidance describes the guide and its scene; /integratePage
 * describes the home: its products, a "set your pay password" task while the uid has none, the
 * reasons and questions. POST /api/v0/channel/sign/render describes the sign guide of the body's
 * channel_id.
 */
package localapi;

import com.google.gson.JsonObject;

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
                data.put("confirmBtnTxt", "Continue");
                data.put("nequi_body", Map.of("step_title", "Link your Nequi account",
                        "content", "Enter the phone number of your Nequi account",
                        "input_guide_title", "Nequi phone number", "sign_phone_country_code", "57",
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
