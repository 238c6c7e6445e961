/*
 * Stands in for the wallet server's authorization of 99Pay as another app's payment method (the
 * payment-cards part's /api/v0/oauth2/* and /api/v0/setting/authList), inside LocalApiServer.
 * Per uid (the query's uid) it keeps each client's authorization and the verify sessions it
 * opened. A step that succeeds answers data.result.resultStatus SUCCESS, one that needs the pay
 * password VERIFY with a sessionId (verifyType PASSWORD_SDK), a refused one FAIL with
 * data.failureResultData for the reject page. A password token is accepted only when the pay
 * password check issued it for that session (see LocalApiServer.payTokenSession).
 */
package localapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

final class PaymentAuthApi {

    /** A client's authorization of one uid: its scope, whether it stands, its last auth code. */
    private static final class Grant {
        String scopeType;
        boolean authorized;
        String authCode;
    }

    /** A verify session: what it lets the verified user do (authorize or revoke), and for whom. */
    private static final class Session {
        String uid;
        String clientId;
        String scopeType;
        String authState;
        boolean revoke;
    }

    private final Map<String, Map<String, Grant>> mGrants = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new LinkedHashMap<>();
    /** The session a pay-password token was issued for, or null. */
    private final Function<String, String> mTokenSession;

    PaymentAuthApi(Function<String, String> tokenSession) {
        mTokenSession = tokenSession;
    }

    synchronized void handle(String path, String uid, JsonObject body, Map<String, Object> answer) {
        String clientId = text(body, "clientId");
        String scopeType = text(body, "scopeType");
        Map<String, Grant> grants = mGrants.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        Map<String, Object> data = new LinkedHashMap<>();
        answer.put("data", data);
        if ("/api/v0/setting/authList".equals(path)) {
            List<Map<String, Object>> settings = new ArrayList<>();
            grants.forEach((client, grant) -> {
                Map<String, Object> setting = new LinkedHashMap<>();
                setting.put("type", "71");
                setting.put("title", client);
                setting.put("subTitle", grant.authorized ? "Authorized" : "Not authorized");
                setting.put("linkUrl", "99pay://one/ddw_pay_authorization_home?client_id=" + client
                        + "&scope_type=" + grant.scopeType);
                setting.put("extra", Map.of("authStatus", grant.authorized, "clientId", client,
                        "scopeType", grant.scopeType));
                settings.add(setting);
            });
            data.put("settings", settings);
            return;
        }
        if (clientId.isEmpty()) {
            fail(data, "PARAM_ERROR", "No app asked for the authorization", "The request names no client.");
            return;
        }
        Grant grant = grants.get(clientId);
        switch (path) {
            case "/api/v0/oauth2/consentPage":
                data.put("result", result("SUCCESS", null));
                data.put("title", "Let " + clientId + " charge your 99Pay balance");
                data.put("paragraphs", List.of(
                        Map.of("subTitle", "Safe", "subContent", "Each charge by " + clientId + " is in your 99Pay statement."),
                        Map.of("subTitle", "Fast", "subContent", "Pay in " + clientId + " without typing a card.")));
                data.put("agreement", Map.of("text", "By authorizing you accept the 99Pay terms for " + scopeType,
                        "linkUrl", "https://help.example/authorization-terms?client_id=" + clientId));
                data.put("button", Map.of("positiveButtonText", "Authorize", "negativeButtonText", "Not now"));
                return;
            case "/api/v0/oauth2/submit":
            case "/api/v0/oauth2/revokeSubmit": {
                boolean revoke = path.endsWith("revokeSubmit");
                if (revoke && (grant == null || !grant.authorized)) {
                    fail(data, "NOT_AUTHORIZED", "Nothing to revoke", clientId + " is not authorized.");
                    return;
                }
                Session session = new Session();
                session.uid = uid;
                session.clientId = clientId;
                session.scopeType = scopeType;
                session.authState = text(body, "authState");
                session.revoke = revoke;
                String sessionId = UUID.randomUUID().toString();
                mSessions.put(sessionId, session);
                data.put("result", result("VERIFY", null));
                data.put("verifyType", "PASSWORD_SDK");
                data.put("sessionId", sessionId);
                return;
            }
            case "/api/v0/oauth2/bizVerify":
            case "/api/v0/oauth2/riskVerify":
            case "/api/v0/oauth2/revoke": {
                String sessionId = text(body, "sessionId");
                Session session = mSessions.get(sessionId);
                boolean revoke = path.endsWith("revoke");
                if (session == null || session.revoke != revoke || !session.uid.equals(uid)
                        || !session.clientId.equals(clientId)) {
                    fail(data, "SESSION_INVALID", "The verification expired", "Start again, please.");
                    return;
                }
                if (!sessionId.equals(mTokenSession.apply(text(body, "verifyToken")))) {
                    fail(data, "VERIFY_FAIL", "Verification failed", "The password check did not pass.");
                    return;
                }
                mSessions.remove(sessionId);
                if (revoke) {
                    grant.authorized = false;
                    data.put("result", result("SUCCESS", clientId + " can no longer charge your 99Pay balance"));
                    return;
                }
                if (grant == null) {
                    grant = new Grant();
                    grants.put(clientId, grant);
                }
                grant.scopeType = session.scopeType;
                grant.authorized = true;
                grant.authCode = UUID.randomUUID().toString();
                data.put("result", result("SUCCESS", null));
                data.put("redirectUrl", "cashiernewsdk99://landscape/bindbank/99balance?auth_code=" + grant.authCode
                        + "&state=" + session.authState);
                return;
            }
            case "/api/v0/oauth2/preRevoke":
                if (grant == null || !grant.authorized) {
                    fail(data, "NOT_AUTHORIZED", "Nothing to revoke", clientId + " is not authorized.");
                    return;
                }
                data.put("result", result("SUCCESS", null));
                data.put("popup", Map.of("title", "Revoke " + clientId + "?",
                        "content", clientId + " will no longer charge your 99Pay balance.",
                        "button", Map.of("positiveButtonText", "Revoke", "negativeButtonText", "Keep")));
                data.put("questionPage", Map.of("title", "Revoke the authorization",
                        "subTitle", "Why do you stop using 99Pay in " + clientId + "?",
                        "options", List.of(
                                Map.of("type", 1, "info", "I use another payment method", "burialPointId", "other_method"),
                                Map.of("type", 1, "info", "I do not use " + clientId + " any more", "burialPointId", "no_use"),
                                Map.of("type", 2, "info", "Something else", "burialPointId", "other_reason"))));
                return;
            default:
                answer.put("errno", 404);
                answer.put("errmsg", "no handler for " + path);
        }
    }

    private static Map<String, Object> result(String status, String message) {
        return result(status, status, message);
    }

    private static Map<String, Object> result(String status, String code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultStatus", status);
        result.put("resultCode", code);
        if (message != null) {
            result.put("resultMessage", message);
        }
        return result;
    }

    private static void fail(Map<String, Object> data, String failType, String title, String subTitle) {
        data.put("result", result("FAIL", failType, subTitle));
        data.put("failureResultData", Map.of("title", title, "subTitle", subTitle, "failType", failType));
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
