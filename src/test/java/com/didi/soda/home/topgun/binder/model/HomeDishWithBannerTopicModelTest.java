/*
 * Parses one "mix" component JSON with convertDishOrSpecialTopic, passing a FeedPayload for its
 * feed index and recommendation id. It checks that the result yields the dish strip first and then
 * one item per banner.
 */
package com.didi.soda.home.topgun.binder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.datasource.parser.FeedPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDishWithBannerTopicModelTest {

    @Test
    public void mixTopicBecomesOneDishStripFollowedByItsBanners() {
        JsonObject comp = JsonParser.parseString("{\"componentId\":\"c9\",\"type\":\"mix\",\"data\":{"
                + "\"activityId\":\"a1\",\"itemsBgColor\":\"#FFEEDD\",\"playbackInterval\":3,\"pauseInterval\":2,"
                + "\"items\":[{\"itemId\":\"i1\",\"itemName\":\"Taco\"},{\"itemId\":\"i2\",\"itemName\":\"Pozole\"}],"
                + "\"banners\":[{\"id\":\"b1\",\"img\":\"https://img.example/b1.png\",\"url\":\"gsodacustomer://webPage\",\"resourceId\":\"r1\"}]}}")
                .getAsJsonObject();
        FeedPayload payload = new FeedPayload();
        // The payload's index 4 and rec id reappear on the banner as mAbsoluteIndex and mRecId.
        payload.mComponentIndex = 4;
        payload.mRecId = "rec";

        HomeDishWithBannerTopicModel model = HomeDishWithBannerTopicModel.Companion.convertDishOrSpecialTopic(comp, payload);

        // One strip for both dishes plus the one banner makes 2 models.
        assertEquals(2, model.getRvModels().size());
        DishGroupRvModel dishes = (DishGroupRvModel) model.getRvModels().get(0);
        assertSame(model.getDishGroup(), dishes);
        // itemsBgColor is carried as the strip's display style.
        assertEquals("#FFEEDD", dishes.displayStyle());
        // playbackInterval 3 becomes intervalSeconds and pauseInterval 2 becomes delaySeconds.
        assertEquals(3, dishes.intervalSeconds());
        assertEquals(2, dishes.delaySeconds());
        BusinessGoodsItemRvModel second = dishes.goodsList().get(1);
        assertEquals("i2", second.mGoodsId);
        // The index in the module counts from 0: the second item, i2, has 1.
        assertEquals(1, second.mIndexInModule);

        BannerRvModel.BannerItemRvModel banner = (BannerRvModel.BannerItemRvModel) model.getRvModels().get(1);
        assertEquals("gsodacustomer://webPage", banner.mUrl);
        assertEquals("b1", banner.mActivityId);
        assertEquals(4, banner.mAbsoluteIndex);
        assertEquals("rec", banner.mRecId);
    }
}
