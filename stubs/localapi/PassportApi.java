/*
 * Stands in for the passport's servers (the login kit's LoginNet: account.example, login.example,
 * auth.example, ibtaccount.example), behind LocalApiServer. It answers from what was sent and what
 * it keeps: the codes it mailed (codeMT), the e-mail accounts and their passwords, the e-mail
 * bound to an account, each user's passkeys and open passkey sessions, the second phones and the
 * slider tokens already used. Answers carry the passport's errno and error (and errmsg).
 *
 * - passport/login/v5/codeMT: a new 6-digit code for the e-mail (sentCodes() reads them back);
 *   no e-mail is errno 41001.
 * - verifyCode, bindEmailByEmailCode, setPasswordByEmail: the code must be the one last mailed to
 *   that address (errno 41002 otherwise; a bind, a password set or a code sign-in uses it up); a
 *   bind needs an issued ticket (41003) and keeps the address as the ticket's account's, answering it
 *   masked; setting a password makes the account (or gives the address's account the password)
 *   and signs it in; a verifyCode of the code sign-in scene (2) signs in the address's account.
 * - signInByEmail: the password set for the address signs its account in (a new ticket); another
 *   password is errno 41006, an address without an account 41008, one bound to an account that has
 *   no password 41009.
 * - signByAuth: an auth channel and acc_session_id (or id_token) sign in the account of that
 *   session (one uid per session), with a new ticket; nothing to sign with is 41004.
 * - getPopularCountryList: the countries, the pinned one first.
 * - passkey/getRegisterSession, getSignInSession: a new session whose id is the random challenge;
 *   completeRegister keeps the credential for the ticket's account when clientDataJSON carries the
 *   challenge; completeSignIn signs in the account that registered a known credential; list, delete
 *   the keys of the ticket's account. A ticket is the account's it was issued to, here or by the
 *   phone sign-in (SignInActivity keeps the one record of both); one that neither issued is 41003.
 * - secondPhone/*, userPostLoginAction, storeUsername, whatsAppNotify: need an issued ticket (41003); kept
 *   per account.
 * - getSliderCaptchaConfig(Anti): a captcha id for the phone (or risk config) and slider type;
 *   verifySliderCaptcha, verifySlider: a validate token passes once (a reused one fails).
 * - ibt/account/syncOMGLog: kept (syncedLogs()).
 */
package localapi;

import com.didi.unifylogin.entrance.SignInActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PassportApi {

    private static final String PREFIX = "/passport/login/v5/";
    private static final String SYNC_LOG = "/ibt/account/syncOMGLog";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[][] COUNTRIES = {
            {"MX", "+52", "Mexico"}, {"BR", "+55", "Brazil"}, {"CO", "+57", "Colombia"},
            {"CL", "+56", "Chile"}, {"PE", "+51", "Peru"}, {"CR", "+506", "Costa Rica"}};

    /** The last code mailed, by address. */
    private final Map<String, String> mSentCodes = new LinkedHashMap<>();
    /** E-mail accounts: address to {uid, password}. */
    private final Map<String, String[]> mEmailAccounts = new LinkedHashMap<>();
    /** The address bound to each account, by uid. */
    private final Map<String, String> mBoundEmails = new LinkedHashMap<>();
    /** Accounts signed in through another channel's session, by channel and session. */
    private final Map<String, Long> mAuthAccounts = new LinkedHashMap<>();
    /** Open passkey sessions: id to {kind, ticket, challenge}. */
    private final Map<String, String[]> mPasskeySessions = new LinkedHashMap<>();
    /** Passkeys by credential id: {uid, display name}. */
    private final Map<String, String[]> mPasskeys = new LinkedHashMap<>();
    /** Second phones by uid: cell, or null once dissociated. */
    private final Map<String, String> mSecondPhones = new LinkedHashMap<>();
    private final Map<String, String> mUserNames = new LinkedHashMap<>();
    private final Set<String> mUsedSliderTokens = new HashSet<>();
    private final List<String> mSyncedLogs = new ArrayList<>();
    private long mNextUid = 562949953421312L;

    boolean handles(String path) {
        return path.startsWith(PREFIX) || SYNC_LOG.equals(path);
    }

    synchronized Map<String, String> sentCodes() {
        return new LinkedHashMap<>(mSentCodes);
    }

    synchronized Map<String, String> boundEmails() {
        return new LinkedHashMap<>(mBoundEmails);
    }

    synchronized void bindEmail(String uid, String email) {
        mBoundEmails.put(uid, email);
    }

    synchronized List<String> syncedLogs() {
        return new ArrayList<>(mSyncedLogs);
    }

    synchronized void answer(String path, JsonObject body, Map<String, Object> answer) {
        if (SYNC_LOG.equals(path)) {
            String action = text(body, "user_action_type");
            if (action.isEmpty()) {
                fail(answer, 41001, "user_action_type missing");
                return;
            }
            mSyncedLogs.add(action + " " + text(body, "login_sessionid"));
            answer.put("data", Collections.singletonMap("user_action_type", action));
            return;
        }
        String name = path.substring(PREFIX.length());
        switch (name) {
            case "codeMT": {
                String email = text(body, "email");
                if (!email.contains("@")) {
                    fail(answer, 41001, "no e-mail to send the code to");
                    return;
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                mSentCodes.put(email, code);
                answer.put("code_type", 2);
                answer.put("prompt", "We sent a code to " + mask(email));
                answer.put("voice_support", false);
                return;
            }
            case "verifyCode": {
                // checked, not used up: the registration sets its password with the same code
                String email = text(body, "email");
                String sent = mSentCodes.get(email);
                if (sent == null || !sent.equals(text(body, "code"))) {
                    fail(answer, 41002, "The code is not right");
                } else if ("2".equals(text(body, "scene"))) {
                    Long uid = emailUid(email);
                    if (uid == null) {
                        fail(answer, 41008, "No account has this e-mail yet");
                    } else {
                        mSentCodes.remove(email);
                        signedIn(answer, uid, email);
                    }
                }
                return;
            }
            case "bindEmailByEmailCode": {
                String ticket = text(body, "ticket");
                if (uidOf(ticket) == null) {
                    fail(answer, 41003, "sign in first");
                } else if (checkCode(body, "new_email", answer)) {
                    mBoundEmails.put(String.valueOf(uidOf(ticket)), text(body, "new_email"));
                    answer.put("email", mask(text(body, "new_email")));
                }
                return;
            }
            case "setPasswordByEmail": {
                String password = text(body, "password");
                if (password.length() < 6) {
                    fail(answer, 41005, "the password needs 6 characters or more");
                } else if (checkCode(body, "email", answer)) {
                    String email = text(body, "email");
                    Long uid = emailUid(email);
                    uid = uid == null ? mNextUid++ : uid;
                    mEmailAccounts.put(email, new String[]{String.valueOf(uid), digest(password)});
                    signedIn(answer, uid, email);
                }
                return;
            }
            case "signInByEmail": {
                String[] account = mEmailAccounts.get(text(body, "email"));
                if (account == null && emailUid(text(body, "email")) != null) {
                    fail(answer, 41009, "This e-mail has no password: sign in with a code");
                } else if (account == null) {
                    fail(answer, 41008, "No account has this e-mail yet");
                } else if (!account[1].equals(digest(text(body, "password")))) {
                    fail(answer, 41006, "The e-mail or the password is not right");
                } else {
                    signedIn(answer, Long.parseLong(account[0]), text(body, "email"));
                }
                return;
            }
            case "signByAuth": {
                String channel = text(body, "auth_channel");
                String session = text(body, "acc_session_id").isEmpty() ? text(body, "id_token") : text(body, "acc_session_id");
                if (channel.isEmpty() || session.isEmpty()) {
                    fail(answer, 41004, "nothing to sign in with");
                    return;
                }
                Long uid = mAuthAccounts.computeIfAbsent(channel + " " + session, k -> mNextUid++);
                signedIn(answer, uid, null);
                return;
            }
            case "getPopularCountryList": {
                String pinned = text(body, "pinned_country");
                JsonArray list = new JsonArray();
                for (String[] country : COUNTRIES) {
                    JsonObject item = new JsonObject();
                    item.addProperty("country_iso", country[0]);
                    item.addProperty("calling_code", country[1]);
                    item.addProperty("name", country[2]);
                    if (country[0].equalsIgnoreCase(pinned)) {
                        JsonArray pinnedFirst = new JsonArray();
                        pinnedFirst.add(item);
                        pinnedFirst.addAll(list);
                        list = pinnedFirst;
                    } else {
                        list.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("countries", list);
                answer.put("data", data);
                return;
            }
            case "passkey/getRegisterSession":
            case "passkey/getSignInSession": {
                boolean register = name.endsWith("RegisterSession");
                String ticket = text(body, "ticket");
                if (register && uidOf(ticket) == null) {
                    fail(answer, 41003, "sign in first");
                    return;
                }
                // the session id is the challenge the device signs (base64url of 32 random bytes)
                byte[] challenge = new byte[32];
                RANDOM.nextBytes(challenge);
                String session = Base64.getUrlEncoder().withoutPadding().encodeToString(challenge);
                mPasskeySessions.put(session, new String[]{register ? "register" : "signin", ticket, session});
                answer.put("passkeySessionId", session);
                return;
            }
            case "passkey/completeRegister":
            case "passkey/completeSignIn": {
                boolean register = name.endsWith("Register");
                String[] session = mPasskeySessions.remove(text(body, "passkeySessionId"));
                String credential = text(body, "credentialId");
                if (session == null || !session[0].equals(register ? "register" : "signin")
                        || !clientData(text(body, "clientDataJSON")).contains(session[2]) || credential.isEmpty()) {
                    fail(answer, 41006, "the passkey does not answer this session");
                } else if (register) {
                    mPasskeys.put(credential, new String[]{String.valueOf(uidOf(session[1])), "Passkey " + (mPasskeys.size() + 1)});
                    answer.put("credentialId", credential);
                } else if (!mPasskeys.containsKey(credential) || text(body, "signature").isEmpty()) {
                    fail(answer, 41007, "unknown passkey");
                } else {
                    signedIn(answer, Long.parseLong(mPasskeys.get(credential)[0]), null);
                }
                return;
            }
            case "passkey/list":
            case "passkey/delete": {
                String ticket = text(body, "ticket");
                if (uidOf(ticket) == null) {
                    fail(answer, 41003, "sign in first");
                    return;
                }
                String uid = String.valueOf(uidOf(ticket));
                if (name.endsWith("delete")) {
                    String[] key = mPasskeys.get(text(body, "credentialId"));
                    if (key == null || !key[0].equals(uid)) {
                        fail(answer, 41007, "unknown passkey");
                        return;
                    }
                    mPasskeys.remove(text(body, "credentialId"));
                }
                List<Map<String, String>> passkeys = new ArrayList<>();
                mPasskeys.forEach((id, key) -> {
                    if (key[0].equals(uid)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("credentialId", id);
                        item.put("displayName", key[1]);
                        passkeys.add(item);
                    }
                });
                answer.put("passkeys", passkeys);
                return;
            }
            case "secondPhone/dissociate":
            case "secondPhone/checkDissociation":
            case "secondPhone/authMethods":
            case "secondPhone/verify":
            case "userPostLoginAction":
            case "storeUsername":
            case "whatsAppNotify":
                accountAction(name, body, answer);
                return;
            case "getSliderCaptchaConfig":
            case "getSliderCaptchaConfigAnti": {
                String key = name.endsWith("Anti") ? text(body, "risk_verify_conf") : text(body, "phone");
                int type = body.has("slider_type") && !body.get("slider_type").isJsonNull() ? body.get("slider_type").getAsInt() : 1;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("captcha_id", "captcha-" + Integer.toHexString(key.hashCode()));
                data.put("slider_type", type);
                data.put("risk_type", key.isEmpty() ? "normal" : "risk");
                data.put("slider_ext_info", Collections.singletonMap("risk_type", key.isEmpty() ? "normal" : "risk"));
                answer.put("data", data);
                return;
            }
            case "verifySliderCaptcha":
            case "verifySlider": {
                JsonElement result = body.get("verify_result_data");
                String token = result != null && result.isJsonObject() ? text(result.getAsJsonObject(), "validate") : text(body, "slider_ticket");
                if (token.isEmpty() && result != null && result.isJsonObject()) {
                    token = result.toString();
                }
                boolean passed = !token.isEmpty() && mUsedSliderTokens.add(token);
                if (name.equals("verifySlider") && !passed) {
                    fail(answer, 41055, "slide again");
                    return;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("result", passed);
                if (passed) {
                    data.put("verify_ticket", UUID.randomUUID().toString());
                }
                answer.put("data", data);
                return;
            }
            default:
                answer.put("errno", 404);
                answer.put("error", "no local handler for " + path);
        }
    }

    private void accountAction(String name, JsonObject body, Map<String, Object> answer) {
        String cell = text(body, "cell");
        Long uid = uidOf(text(body, "ticket"));
        if (uid == null) {
            fail(answer, 41003, "sign in first");
            return;
        }
        String key = String.valueOf(uid);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (name) {
            case "secondPhone/dissociate":
                data.put("dissociated", mSecondPhones.put(key, null) != null || !cell.isEmpty());
                break;
            case "secondPhone/checkDissociation":
                data.put("can_dissociate", mSecondPhones.get(key) != null || !cell.isEmpty());
                break;
            case "secondPhone/authMethods":
                data.put("methods", mBoundEmails.containsKey(key) ? new String[]{"sms", "email"} : new String[]{"sms"});
                break;
            case "secondPhone/verify": {
                JsonElement verification = body.get("verification_data");
                boolean verified = verification != null && !verification.isJsonNull() && !text(body, "method_type").isEmpty();
                if (!verified) {
                    fail(answer, 41002, "nothing to verify with");
                    return;
                }
                if (!cell.isEmpty()) {
                    mSecondPhones.put(key, cell);
                }
                data.put("verified", true);
                break;
            }
            case "storeUsername": {
                String full = (text(body, "first_name") + " " + text(body, "last_name")).trim();
                if (full.isEmpty()) {
                    fail(answer, 41001, "no name");
                    return;
                }
                mUserNames.put(key, full);
                data.put("name", full);
                break;
            }
            case "whatsAppNotify":
                data.put("notified", !cell.isEmpty());
                break;
            default:
                data.put("action", mUserNames.containsKey(key) ? "none" : "input_name");
        }
        answer.put("data", data);
    }

    /** The code must be the last one mailed to the address in the body's field; it is used up. */
    private boolean checkCode(JsonObject body, String emailField, Map<String, Object> answer) {
        String email = text(body, emailField);
        String sent = mSentCodes.get(email);
        if (sent == null || !sent.equals(text(body, "code"))) {
            fail(answer, 41002, "The code is not right");
            return false;
        }
        mSentCodes.remove(email);
        return true;
    }

    /** The account of an address: the one with its password, else the one it is bound to; null if none. */
    private Long emailUid(String email) {
        String[] account = mEmailAccounts.get(email);
        if (account != null) {
            return Long.parseLong(account[0]);
        }
        for (Map.Entry<String, String> bound : mBoundEmails.entrySet()) {
            if (bound.getValue().equals(email)) {
                return Long.valueOf(bound.getKey());
            }
        }
        return null;
    }

    /** The account of a ticket issued here or by the phone sign-in; null for one that neither issued. */
    private static Long uidOf(String ticket) {
        String uid = SignInActivity.uidOf(ticket);
        return uid == null ? null : Long.valueOf(uid);
    }

    /** Signs the account in with a new ticket; the answer carries the account's phone, if a phone sign-in made it. */
    private void signedIn(Map<String, Object> answer, long uid, String email) {
        String ticket = SignInActivity.newTicket(String.valueOf(uid));
        answer.put("ticket", ticket);
        answer.put("uid", uid);
        answer.put("cell", SignInActivity.phoneOf(String.valueOf(uid)));
        answer.put("email", email);
        answer.put("user_type", 1);
    }

    private static void fail(Map<String, Object> answer, int errno, String error) {
        answer.put("errno", errno);
        answer.put("error", error);
        answer.put("errmsg", error);
    }

    private static String clientData(String sent) {
        try {
            return new String(Base64.getUrlDecoder().decode(sent), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static String digest(String password) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
