/*
 * Stands in for the pay host's driver payouts (the cashier's driver_cuenta part), inside
 * LocalApiServer. Per driver (the form's token, else its uid) it keeps the CLABE bank account the
 * driver bound, the SMS code and face sessions it gave out, the driver's earnings (earn(), in
 * cents) and its withdrawals. The driver's request data comes as JSON in the form field "params".
 * - .../v2/channel/queryDriverInfo: the bank account (bankCode CITI: holder, address and CLABE as
 *   userInfo JSON, status 1 once bound) or the Cuenta's page (bankCode CUENTA).
 * - .../v2/channel/createandbind: binds the account of extraMap.stripe (an 18-digit CLABE, a name);
 *   defaultChannel "true" makes it the primary channel. A bad CLABE or no name is errno 10001.
 * - .../v2/channel/sendDriverSmsCode: a new 6-digit code for the driver.
 * - /web_wallet/international/driver/face/getSession: a new face session.
 * - .../v2/channel/updateCardInfo: replaces the bound account; needs the code last sent (errno
 *   10002) and a face session this server gave out (errno 100013 asks for one).
 * - .../manual/create: the balance and the bound account as the withdrawal method with its limits.
 * - .../manual/calculate: the amount, the fee and what reaches the account.
 * - .../component/v2/create: takes the amount and fee from the balance and starts a withdrawal
 *   (errno 30030 without a bound account, 30031 when the balance is short).
 * - .../component/query: the withdrawal's progress: in progress at the first query, then paid.
 * - /web_wallet/international/payment/rule: the Cuenta's service fee rule.
 * - /web_wallet/international/openAccountRisk: opening the Cuenta asks for a face verification
 *   (errno 120061) until the check comes with a face session this server gave out; then it passes
 *   with the Cuenta's page as the link.
 */
package localapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DriverPayoutApi {

    private static final String BASE = "/web_wallet/international/external/withdraw/";
    static final String FACE_SESSION = "/web_wallet/international/driver/face/getSession";
    static final String PAYMENT_RULE = "/web_wallet/international/payment/rule";
    static final String OPEN_ACCOUNT_RISK = "/web_wallet/international/openAccountRisk";
    /** The fee of a withdrawal, in cents. */
    private static final long FEE = 500;

    /** Bound accounts by driver: holder_name, holder_address, clabe. */
    private final Map<String, Map<String, String>> mAccounts = new HashMap<>();
    private final Map<String, String> mSentCodes = new HashMap<>();
    private final Map<String, String> mFaceSessions = new HashMap<>();
    private final Map<String, Long> mBalances = new HashMap<>();
    /** Withdrawals by id: driver, amount, fee, createTime, queries. */
    private final Map<String, Map<String, Object>> mWithdrawals = new LinkedHashMap<>();
    /** The primary channel of each driver, shared with LocalApiServer's channel/update. */
    private final Map<String, String> mPrimaryChannels;

    DriverPayoutApi(Map<String, String> primaryChannels) {
        mPrimaryChannels = primaryChannels;
    }

    static boolean serves(String path) {
        return path.startsWith(BASE + "component/") || path.startsWith(BASE + "manual/") || FACE_SESSION.equals(path)
                || PAYMENT_RULE.equals(path) || OPEN_ACCOUNT_RISK.equals(path);
    }

    static String driver(Map<String, String> form) {
        return form.getOrDefault("token", form.getOrDefault("uid", ""));
    }

    synchronized void earn(String driver, long cents) {
        mBalances.merge(driver, cents, Long::sum);
    }

    synchronized boolean hasAccount(String driver) {
        return mAccounts.containsKey(driver);
    }

    synchronized void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        String driver = driver(form);
        JsonObject params = form.containsKey("params") ? JsonParser.parseString(form.get("params")).getAsJsonObject() : new JsonObject();
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.endsWith("/queryDriverInfo")) {
            Map<String, String> account = mAccounts.get(driver);
            if ("CUENTA".equals(text(params, "bankCode"))) {
                data.put("status", 0);
                data.put("isDefaultChannel", "42".equals(mPrimaryChannels.get(driver)));
                data.put("cuentaDisplayInfo", Map.of("title", "Cuenta", "subTitle", "Your account for your earnings",
                        "featureSectionTitle", "With Cuenta", "featureItems", List.of(Map.of("text", "Withdraw without fees"))));
            } else {
                data.put("status", account == null ? 0 : 1);
                data.put("isDefaultChannel", "8".equals(mPrimaryChannels.get(driver)));
                if (account != null) {
                    data.put("name", account.get("holder_name"));
                    data.put("userInfo", new com.google.gson.Gson().toJson(Map.of(
                            "external_account", Map.of("account_number", account.get("clabe")),
                            "citi_para", Map.of("holder_name", account.get("holder_name"), "holder_address", account.get("holder_address")))));
                }
            }
        } else if (path.endsWith("/createandbind") || path.endsWith("/updateCardInfo")) {
            boolean update = path.endsWith("/updateCardInfo");
            JsonObject stripe = params.has("extraMap") ? params.getAsJsonObject("extraMap").getAsJsonObject("stripe") : new JsonObject();
            String clabe = stripe.has("external_account") ? text(stripe.getAsJsonObject("external_account"), "account_number") : "";
            JsonObject holder = stripe.has("citi_para") ? stripe.getAsJsonObject("citi_para") : new JsonObject();
            if (update && !text(params, "smsCode").equals(mSentCodes.get(driver))) {
                answer.put("errno", 10002);
                answer.put("errmsg", "The code is not the one we sent");
                return;
            } else if (update && !driver.equals(mFaceSessions.get(text(params, "session")))) {
                answer.put("errno", 100013);
                answer.put("errmsg", "Verify your face first");
                return;
            } else if (!clabe.matches("\\d{18}") || text(holder, "holder_name").isEmpty()) {
                answer.put("errno", 10001);
                answer.put("errmsg", "Check the account holder and the 18 digits of the CLABE");
                return;
            }
            Map<String, String> account = new HashMap<>();
            account.put("clabe", clabe);
            account.put("holder_name", text(holder, "holder_name"));
            account.put("holder_address", text(holder, "holder_address"));
            mAccounts.put(driver, account);
            if ("true".equals(text(params, "defaultChannel"))) {
                mPrimaryChannels.put(driver, "8");
            }
            answer.put("errmsg", update ? "Account updated" : "Account added");
            return;
        } else if (path.endsWith("/sendDriverSmsCode")) {
            String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
            mSentCodes.put(driver, code);
            data.put("smsTraceId", java.util.UUID.randomUUID().toString());
            data.put("sendTime", String.valueOf(System.currentTimeMillis() / 1000));
        } else if (FACE_SESSION.equals(path)) {
            String session = java.util.UUID.randomUUID().toString();
            mFaceSessions.put(session, driver);
            data.put("session", session);
            data.put("bizCode", 2);
        } else if (path.endsWith("/manual/create")) {
            long balance = mBalances.getOrDefault(driver, 0L);
            List<Map<String, Object>> cards = new ArrayList<>();
            Map<String, String> account = mAccounts.get(driver);
            if (account != null) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("bankCode", "CITI");
                card.put("title", "Bank account (CLABE)");
                card.put("cardNum", "\u2022\u2022\u2022\u2022 " + account.get("clabe").substring(14));
                card.put("cardStatus", 1);
                card.put("isDefault", true);
                card.put("commissionFee", FEE);
                card.put("commissionFeeSplit", split(FEE));
                card.put("withdrawMin", 100);
                card.put("withdrawMax", balance);
                card.put("realWithdrawMax", Math.max(0, balance - FEE));
                card.put("withdrawMaxDisplayStr", split(Math.max(0, balance - FEE)).get(3));
                cards.add(card);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("availableBalance", balance);
            info.put("availableBalanceSplit", split(balance));
            info.put("realBalance", balance);
            info.put("realBalanceSplit", split(balance));
            info.put("bindCard", cards);
            info.put("canWithdraw", account != null && balance > FEE);
            info.put("hasBindAccount", account != null);
            data.put("driverInfo", info);
        } else if (path.endsWith("/manual/calculate")) {
            long amount = cents(text(params, "amountDisplay"));
            long fee = params.has("commissionFee") ? params.get("commissionFee").getAsLong() : FEE;
            data.put("channelName", "Bank account (CLABE)");
            data.put("inputAmount", split(amount));
            data.put("oriAmount", split(amount + fee));
            data.put("commissionAmount", split(fee));
        } else if (path.endsWith("/component/v2/create")) {
            long amount = cents(text(params, "amountDisplay"));
            long fee = params.has("commissionFee") ? params.get("commissionFee").getAsLong() : FEE;
            long balance = mBalances.getOrDefault(driver, 0L);
            if (!mAccounts.containsKey(driver)) {
                answer.put("errno", 30030);
                answer.put("errmsg", "Add a bank account first");
                return;
            } else if (amount <= 0 || amount + fee > balance) {
                answer.put("errno", 30031);
                answer.put("errmsg", "Your balance does not cover this withdrawal");
                return;
            }
            mBalances.put(driver, balance - amount - fee);
            String id = "w" + (mWithdrawals.size() + 1);
            Map<String, Object> withdrawal = new HashMap<>();
            withdrawal.put("driver", driver);
            withdrawal.put("amount", amount);
            withdrawal.put("fee", fee);
            withdrawal.put("createTime", System.currentTimeMillis());
            withdrawal.put("queries", 0);
            mWithdrawals.put(id, withdrawal);
            data.put("withdrawId", id);
            data.put("bankCard", mAccounts.get(driver).get("clabe").substring(14));
            data.put("createTime", withdrawal.get("createTime"));
            data.put("amount", amount);
            data.put("pollingInterval", 1);
            data.put("pollingCount", 3);
        } else if (path.endsWith("/component/query")) {
            Map<String, Object> withdrawal = mWithdrawals.get(text(params, "withdrawId").isEmpty()
                    ? form.getOrDefault("withdrawId", "") : text(params, "withdrawId"));
            if (withdrawal == null || !driver.equals(withdrawal.get("driver"))) {
                answer.put("errno", 10001);
                answer.put("errmsg", "No such withdrawal");
                return;
            }
            int queries = (Integer) withdrawal.get("queries") + 1;
            withdrawal.put("queries", queries);
            long created = (Long) withdrawal.get("createTime");
            data.put("status", queries == 1 ? 2 : 3);
            data.put("amountSplit", split((Long) withdrawal.get("amount")));
            data.put("commissionFee", split((Long) withdrawal.get("fee")).get(3));
            data.put("createTime", created);
            data.put("submitTime", created);
            data.put("predictionTime", created + 86_400_000L);
            if (queries > 1) {
                data.put("finishTime", System.currentTimeMillis());
            }
            data.put("withdrawMethodName", "Bank account (CLABE)");
            data.put("bankCard", mAccounts.containsKey(driver) ? mAccounts.get(driver).get("clabe").substring(14) : "");
        } else if (OPEN_ACCOUNT_RISK.equals(path)) {
            if (!mFaceSessions.containsKey(text(params, "session"))) {
                answer.put("errno", 120061);
                answer.put("errmsg", "Verify your face to open your Cuenta");
                return;
            }
            data.put("link", "soda://one/driver_cuenta_detail");
        } else if (PAYMENT_RULE.equals(path)) {
            data.put("cuentaServiceFee", List.of(Map.of("i18nContent", "Each withdrawal costs {fee}", "params",
                    Map.of("fee", split(FEE).get(3)))));
        }
        answer.put("data", data);
    }

    /** An amount in cents as the app splits it: symbol, amount, currency, both together. */
    private static List<String> split(long cents) {
        String amount = String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
        return List.of("$", amount, "MXN", "$" + amount);
    }

    private static long cents(String display) {
        try {
            return new java.math.BigDecimal(display.replace(",", "")).movePointRight(2).longValueExact();
        } catch (RuntimeException notAmount) {
            return 0;
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
