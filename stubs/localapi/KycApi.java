/*
 * Stands in for the wallet server's KYC sign-up steps (the payment-cards part), inside
 * LocalApiServer, per uid (the query's uid; none is errno 10060). POST /api/v0/kyc/caf/option
 * lists the identity documents (1 RG, 2 CNH); /caf/guide describes the capture step;
 * /caf/session opens a document capture session (its id and the capture SDK's token);
 * /caf/upload takes the capture's outcome for a session of the uid (another is errno 10002): code
 * "0" with the photos keeps them as the uid's document, another code is errno 60301, no photos or
 * no known document type errno 10001. /api/v0/kyc/face/init opens a DiFace face session once the
 * document is kept (else errno 60230), for the verify type of its document (RG 2002, CNH 2001;
 * another is errno 10001); /face/result answers a session whose face capture DiFace sent: still
 * checked (60201) the first time, then passed (the uid's identity is verified); a session without
 * capture, or not the uid's, is errno 60234 with the dialog to try again.
 */
package localapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class KycApi {

    /** Document capture sessions: the uid each was opened for. */
    private final Map<String, String> mCafSessions = new HashMap<>();
    /** The document each uid sent: its type and photos. */
    private final Map<String, Integer> mDocumentTypes = new HashMap<>();
    private final Map<String, List<String>> mDocuments = new HashMap<>();
    /** Face sessions: the uid each was opened for; those whose result was asked once. */
    private final Map<String, String> mFaceSessions = new HashMap<>();
    private final Set<String> mFaceChecking = new HashSet<>();
    private final Set<String> mVerified = new HashSet<>();
    /** Whether DiFace sent the face capture of a session. */
    private final Predicate<String> mCaptured;

    KycApi(Predicate<String> captured) {
        mCaptured = captured;
    }

    /** Whether the uid's document and face passed. */
    synchronized boolean verified(String uid) {
        return mVerified.contains(uid);
    }

    /** The photos of the uid's document. */
    synchronized List<String> document(String uid) {
        return mDocuments.get(uid);
    }

    synchronized int handle(String path, String uid, JsonObject body, Map<String, Object> answer) {
        if (uid == null || uid.isEmpty()) {
            answer.put("errno", 10060);
            answer.put("errmsg", "sign in first");
            return HttpURLConnection.HTTP_OK;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/api/v0/kyc/caf/option":
                data.put("title", "Which document will you photograph?");
                data.put("channelList", List.of(
                        Map.of("type", 1, "title", "RG", "subTitle", "Identity card"),
                        Map.of("type", 2, "title", "CNH", "subTitle", "Driver's license")));
                break;
            case "/api/v0/kyc/caf/guide":
                data.put("title", "Photograph your document");
                data.put("explanation", "Take out the plastic cover and photograph the front and the back");
                data.put("buttonTitle", "Take the photos");
                break;
            case "/api/v0/kyc/caf/session": {
                String session = UUID.randomUUID().toString();
                mCafSessions.put(session, uid);
                data.put("sessionId", session);
                data.put("token", UUID.randomUUID().toString());
                data.put("photoQuality", "1.8");
                data.put("docDetection", "0.95");
                break;
            }
            case "/api/v0/kyc/caf/upload": {
                String session = text(body, "session_id");
                if (!uid.equals(mCafSessions.get(session))) {
                    return error(answer, 10002, "no document capture session " + session);
                }
                String code = text(body, "code");
                if (!"0".equals(code)) {
                    return error(answer, 60301, "The document was not captured (" + code + ")");
                }
                List<String> photos = new ArrayList<>();
                JsonElement sent = body.get("caf_response_data");
                if (sent != null && sent.isJsonArray()) {
                    sent.getAsJsonArray().forEach(photo -> photos.add(photo.getAsString()));
                }
                int type = body.has("id_type") ? body.get("id_type").getAsInt() : 0;
                if (photos.isEmpty() || (type != 1 && type != 2)) {
                    return error(answer, 10001, "no document photos or type");
                }
                mCafSessions.remove(session);
                mDocumentTypes.put(uid, type);
                mDocuments.put(uid, photos);
                data.put("times", photos.size());
                break;
            }
            case "/api/v0/kyc/face/init": {
                Integer type = mDocumentTypes.get(uid);
                if (type == null) {
                    return error(answer, 60230, "Send your document first");
                }
                int verifyType = body.has("verify_type") ? body.get("verify_type").getAsInt() : 0;
                if (verifyType != (type == 1 ? 2002 : 2001)) {
                    return error(answer, 10001, "verify type " + verifyType + " is not that of the document");
                }
                String session = UUID.randomUUID().toString();
                mFaceSessions.put(session, uid);
                data.put("sessionId", session);
                data.put("bizCode", "2");
                break;
            }
            case "/api/v0/kyc/face/result": {
                String session = text(body, "session_id");
                if (!uid.equals(mFaceSessions.get(session)) || !mCaptured.test(session)) {
                    data.put("title", "We could not check your face");
                    data.put("subTitle", "Find a place with good light and try again");
                    answer.put("data", data);
                    return error(answer, 60234, "face check failed");
                }
                if (mFaceChecking.add(session)) {
                    return error(answer, 60201, "checking your face");
                }
                mFaceSessions.remove(session);
                mFaceChecking.remove(session);
                mVerified.add(uid);
                break;
            }
            default:
                return HttpURLConnection.HTTP_NOT_FOUND;
        }
        answer.put("data", data);
        return HttpURLConnection.HTTP_OK;
    }

    private static int error(Map<String, Object> answer, int errno, String message) {
        answer.put("errno", errno);
        answer.put("errmsg", message);
        return HttpURLConnection.HTTP_OK;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
