/*
 * Stand-in for the soda API's home screens beside the feed (soda-api.example), part of the local
 * API server:
 * - POST /feed/topic (form: componentId, scene, pageIndex, recId, cityId): page pageIndex (ten a
 *   page) of the shops of the city's home topic componentId (addHomeTopic), each a shop component
 *   (type "1", the shop under "data", isFavor by the token's favourites), with hasMore and the
 *   request's recId (a new one for the first page). A topic the city's feed does not show is
 *   errno 10002; a pageIndex or cityId that is no number errno 10001.
 */
package localapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

final class SodaHomeApi {

    static final String TOPIC_FEED = "/feed/topic";
    private static final int TOPIC_PAGE_SIZE = 10;

    /** The topic components of a city's first feed page, for the token's user. */
    private final BiFunction<Integer, String, List<Map<String, Object>>> mTopics;

    SodaHomeApi(BiFunction<Integer, String, List<Map<String, Object>>> topics) {
        mTopics = topics;
    }

    boolean serves(String path) {
        return TOPIC_FEED.equals(path);
    }

    void handle(String path, Map<String, String> form, Map<String, Object> answer) {
        int cityId;
        int pageIndex;
        try {
            cityId = Integer.parseInt(form.getOrDefault("cityId", "0"));
            pageIndex = Integer.parseInt(form.getOrDefault("pageIndex", "0"));
        } catch (NumberFormatException e) {
            answer.put("errno", 10001);
            answer.put("errmsg", "cityId and pageIndex are numbers");
            return;
        }
        String componentId = form.getOrDefault("componentId", "");
        Map<String, Object> topic = null;
        for (Map<String, Object> component : mTopics.apply(cityId, form.getOrDefault("token", ""))) {
            if (componentId.equals(component.get("componentId"))) {
                topic = component;
            }
        }
        if (topic == null) {
            answer.put("errno", 10002);
            answer.put("errmsg", "No such topic: " + componentId);
            return;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> shops = (List<Map<String, Object>>) ((Map<String, Object>) topic.get("data")).get("shopList");
        int from = Math.min(shops.size(), pageIndex * TOPIC_PAGE_SIZE);
        int to = Math.min(shops.size(), from + TOPIC_PAGE_SIZE);
        List<Map<String, Object>> components = new ArrayList<>();
        for (Map<String, Object> shop : shops.subList(from, to)) {
            Map<String, Object> component = new LinkedHashMap<>();
            component.put("type", "1");
            component.put("data", shop);
            components.add(component);
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("hasMore", to < shops.size());
        feed.put("components", components);
        Map<String, Object> data = new LinkedHashMap<>();
        String recId = form.getOrDefault("recId", "");
        data.put("recId", pageIndex == 0 || recId.isEmpty() ? UUID.randomUUID().toString() : recId);
        data.put("feed", feed);
        answer.put("data", data);
    }
}
