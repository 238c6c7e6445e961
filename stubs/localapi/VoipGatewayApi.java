/*
 * Stand-in for the VoIP gateway (voip-gateway.example) that the telecom component calls, part of
 * the local API server. It keeps, per voip_session_id, the session's room and the call events
 * reported for it:
 * - POST /gateway/voip/eventReport (form: event, voip_session_id, room_id, extra, token, ...):
 *   keeps the event; a room_id sent becomes the session's room. Answers the session (id and room).
 * - POST /gateway/voip/getInfoV2 (form: voip_session_id, app_type, token, iso_country, ...):
 *   the session's room (a new one the first time, with the app type as appid and the country as
 *   site) and its call list: the VoIP way, usable only with a sign-in token, and the phone way.
 * A voip_session_id missing, or an eventReport without event, is errno 10001.
 */
package localapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class VoipGatewayApi {

    static final String GET_INFO = "/gateway/voip/getInfoV2";
    static final String EVENT_REPORT = "/gateway/voip/eventReport";

    /** The room of each session: room_id, appid, site. */
    private final Map<String, Map<String, Object>> mRooms = new ConcurrentHashMap<>();
    /** The events reported for each session, in order, each as the form it came with. */
    private final Map<String, List<Map<String, String>>> mEvents = new ConcurrentHashMap<>();

    boolean serves(String path) {
        return GET_INFO.equals(path) || EVENT_REPORT.equals(path);
    }

    void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        String session = form.get("voip_session_id");
        if (session == null || session.isEmpty()) {
            answer.put("errno", 10001);
            answer.put("errmsg", "voip_session_id missing");
            return;
        }
        if (EVENT_REPORT.equals(path)) {
            String event = form.get("event");
            if (event == null || event.isEmpty()) {
                answer.put("errno", 10001);
                answer.put("errmsg", "event missing");
                return;
            }
            mEvents.computeIfAbsent(session, key -> Collections.synchronizedList(new ArrayList<>())).add(form);
            String roomId = form.get("room_id");
            if (roomId != null && !roomId.isEmpty()) {
                room(session, form).put("room_id", roomId);
            }
            answer.put("data", session(session, form));
        } else {
            Map<String, Object> data = session(session, form);
            boolean signedIn = form.get("token") != null && !form.get("token").isEmpty();
            Map<String, Object> voip = way(1, "Call in the app", signedIn ? "Free call over the internet" : "Sign in to call in the app", signedIn);
            Map<String, Object> phone = way(2, "Phone call", "Call the number", true);
            Map<String, Object> callList = new LinkedHashMap<>();
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(voip);
            items.add(phone);
            callList.put("items", items);
            callList.put("voip_button", voip);
            data.put("call_list", callList);
            answer.put("data", data);
        }
    }

    /** The events kept for a session (empty for one never reported). */
    List<Map<String, String>> events(String session) {
        List<Map<String, String>> events = mEvents.get(session);
        return events == null ? Collections.emptyList() : new ArrayList<>(events);
    }

    private Map<String, Object> session(String session, Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("voip_session_id", session);
        data.put("room_info", new LinkedHashMap<>(room(session, form)));
        return data;
    }

    private Map<String, Object> room(String session, Map<String, String> form) {
        return mRooms.computeIfAbsent(session, key -> {
            Map<String, Object> room = new ConcurrentHashMap<>();
            room.put("room_id", UUID.randomUUID().toString());
            room.put("appid", form.getOrDefault("app_type", ""));
            room.put("site", form.getOrDefault("iso_country", ""));
            return room;
        });
    }

    private static Map<String, Object> way(int type, String title, String subtitle, boolean enable) {
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("type", type);
        way.put("title", title);
        way.put("subtitle", subtitle);
        way.put("enable", enable ? 1 : 0);
        if (!enable) {
            way.put("reason", subtitle);
        }
        return way;
    }
}
