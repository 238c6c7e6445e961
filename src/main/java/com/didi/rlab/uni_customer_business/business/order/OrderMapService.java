/*
 * Declares the map operations an order map handler supplies: centering the best view, clearing,
 * showing business, user and rider markers for different delivery stages, sliding the rider, and
 * updating padding and bubble text. Most take two strings, while the two user location marker
 * calls take an OrderMapMarkerModel. Every method returns void.
 */
package com.didi.rlab.uni_customer_business.business.order;

public interface OrderMapService {
    void centerBestView(String param);

    void clearMap(String param);

    void clearMapWithEmpty(String param);

    void removerUserLocationMarker(OrderMapMarkerModel param);

    void showBusinessAndUserMarker(String param, String param2);

    void showMapRiderArrive(String param, String param2);

    void showMapRiderToken(String param, String param2);

    void showMapWithBusinessDelivery(String param, String param2);

    void showMapWithBusinessPrepare(String param, String param2);

    void showMapWithOnlyBusinessMarker(String param, String param2);

    void showRiderForBusinessPrepare(String param, String param2);

    void showUserLocationMarker(OrderMapMarkerModel param);

    void slidingRider(String param, String param2);

    void updateBestViewPadding(String param, String param2);

    void updateBubbleContent(String param, String param2);
}
