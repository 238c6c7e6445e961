/*
 * Covers the good-shops, dish and category dish topic cards through the HomeFeedScreen rule. The
 * first three tests seed the rule's server with shops, items and a topic, then load the city-9
 * feed. They find the row by its view class, check its title (child 0) and its strip (child 1),
 * and tap to see which page opens. The rest load a small feed only to have the main page on top,
 * then use its scope context to drive a DishTopicView or a binder's Logic directly.
 */
package com.didi.soda.home.topgun.binder.topic;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static com.didi.soda.home.HomeFeedScreen.wide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.blocks.scope.BlockScopeBase;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.goodsV2.page.GoodsPurchasePageV2;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.binder.goodshop.GoodShopsTopicBinderNew;
import com.didi.soda.home.topgun.binder.model.GoodsDishItem;
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel;
import com.didi.soda.home.topgun.binder.model.TopicModelType;
import com.didi.soda.home.page.HomeTopicPage;
import com.didi.soda.home.topgun.widget.goodshop.HomeGoodShopsItemViewNew;
import com.didi.soda.home.topgun.widget.goodshop.HomeGoodShopsTopicViewNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The home feed's good-shops topic ("205"), dish topic ("206") and category dish topic ("212") on
 * the main screen, and where their taps go.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShopAndDishTopicCardsTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Test
    public void aGoodShopsTopicShowsTheCitysShopsWhoseTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        home.server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        // The topic names s2, s3, s1. s3 is in city 3, so the strip keeps the order without it:
        // Pizza Place, Taco Place.
        home.server.addHomeTopicOfType(9, "205", "t5", "Good shops", "s2", "s3", "s1");
        home.feedOfCity9(5);

        ViewGroup row = home.row(HomeGoodShopsTopicViewNew.class);
        assertEquals("Good shops", ((TextView) row.getChildAt(0)).getText().toString());
        RecyclerView strip = wide((RecyclerView) row.getChildAt(1));
        assertEquals(2, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof HomeGoodShopsItemViewNew);
        assertEquals("Pizza Place", text(strip.getChildAt(0), R.id.customer_tv_home_efo_dish_name));
        assertEquals("Taco Place", text(strip.getChildAt(1), R.id.customer_tv_home_efo_dish_name));

        Page shop = home.tap(strip.getChildAt(1));
        assertTrue(shop instanceof BusinessHomePage);
        // The opened shop page's bundle carries the tapped card's shop id, s1 for child 1.
        assertEquals("s1", shop.getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aDishTopicShowsItsDishesWhoseTapOpensTheDishsShop() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        home.server.addShopItem("s2", "i2", "Lemonade", 300);
        // The topic lists no shops; its dishes are attached after it, i2 before i1.
        home.server.addHomeTopicOfType(9, "206", "t6", "Fresh drinks");
        home.server.addHomeTopicDish("t6", "s2", "i2");
        home.server.addHomeTopicDish("t6", "s2", "i1");
        home.feedOfCity9(4);

        ViewGroup row = home.row(HomeDishTopicView.class);
        assertEquals("Fresh drinks", ((TextView) row.getChildAt(0)).getText().toString());
        RecyclerView strip = wide((RecyclerView) row.getChildAt(1));
        assertEquals(2, strip.getChildCount());
        // Child 1 is i1, Orange juice, because the strip keeps the order the dishes were attached
        // in.
        View dish = strip.getChildAt(1);
        assertTrue(dish instanceof HomeDishGoodsItemView);
        assertEquals("Orange juice", text(dish, R.id.customer_tv_dish_name));
        // The 350 given to addShopItem shows as $3.50.
        assertEquals("$3.50", text(dish, R.id.customer_tv_dish_price));

        Page shop = home.tap(dish);
        assertTrue(shop instanceof BusinessHomePage);
        assertEquals("s2", shop.getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aCategoryDishTopicShowsItsDishesAndItsTitleOpensTheTopicPageWithItsDishesShops() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        home.server.addHomeTopicOfType(9, "212", "t12", "Drinks");
        home.server.addHomeTopicDish("t12", "s2", "i1");
        home.feedOfCity9(4);

        ViewGroup row = home.row(DishTopicView.class);
        TextView title = (TextView) row.getChildAt(0);
        assertEquals("Drinks", title.getText().toString());
        RecyclerView dishes = wide((RecyclerView) row.getChildAt(1));
        assertEquals(1, dishes.getChildCount());
        // Without a showType of 1 the dishes show in two lines of small cards.
        DishOneLineView dish = (DishOneLineView) dishes.getChildAt(0);
        // The cast above and this check both hold, so the two-line card is a kind of
        // DishOneLineView and its name and price are read through that type.
        assertTrue(dish instanceof DishTwoLinesView);
        assertEquals("Orange juice", dish.getName().getText().toString());
        assertEquals("$3.50", dish.getPrice().getText().toString());

        // Tapping the row's title, not a dish, opens the topic page, whose bundle holds the topic
        // id as componentid and its title.
        Page landing = home.tap(title);
        assertTrue(landing instanceof HomeTopicPage);
        assertEquals("t12", landing.getScopeContext().getBundle().getString("componentid"));
        assertEquals("Drinks", landing.getScopeContext().getBundle().getString("topictitle"));
        // The topic names its shop on its dish alone: the page lists that shop.
        RecyclerView shops = landing.getView().findViewById(R.id.customer_rv_topic_feed);
        await(() -> shops.getAdapter().getItemCount() == 1);
        // The page's list is given a 1080 × 1920 layout so that its first child exists to be read.
        layOut(shops, 1080, 1920);
        assertEquals("Juice Bar", text(shops.getChildAt(0), R.id.customer_tv_home_business_name));
    }

    /** A category dish topic of the given showType with two dishes. */
    private static HomeTopicRvModel categoryTopic(Integer showType) {
        // Built without the server: type 212, the given showType, and two dishes named Tea and
        // Lemonade.
        HomeTopicRvModel topic = new HomeTopicRvModel();
        topic.modelType = TopicModelType.TOPIC_212;
        topic.topicEntity = new HomeTopicEntity();
        topic.topicEntity.setShowType(showType);
        for (String name : new String[] {"Tea", "Lemonade"}) {
            BusinessGoodsItemRvModel dish = new BusinessGoodsItemRvModel();
            dish.mGoodsName = name;
            topic.topicItems.add(new GoodsDishItem(dish));
        }
        return topic;
    }

    @Test
    public void aCategoryDishTopicOfShowTypeOneShowsOneLineOfTallCards() throws InterruptedException {
        // The feed loads only so the main page is on top; its scope context is what the view and
        // logic below are bound with.
        home.feedOfCity9(3);
        ScopeContext scope = home.main.getPageInstrument().getTopPage().getScopeContext();
        CategoryDishTopicBinder.Companion.Logic logic = new CategoryDishTopicBinder.Companion.Logic();
        DishTopicView view = new DishTopicView(home.main);

        view.bindData(scope, categoryTopic(1), logic);
        // The 5000 × 4000 layout leaves room for both cards to be laid out.
        RecyclerView dishes = layOut((RecyclerView) view.getChildAt(1), 5000, 4000);
        assertEquals(2, dishes.getChildCount());
        assertTrue(!(dishes.getChildAt(0) instanceof DishTwoLinesView));
        // Every card takes the row's height, which the logic works out from the dishes.
        int tall = logic.getItemHeight(categoryTopic(1));
        assertEquals(tall, dishes.getChildAt(0).getHeight());
        assertEquals(tall, dishes.getChildAt(1).getHeight());

        // Rebinding the same view and logic with no showType reuses the same list, so it is laid
        // out again before reading.
        view.bindData(scope, categoryTopic(null), logic);
        layOut(dishes, 5000, 4000);
        assertTrue(dishes.getChildAt(0) instanceof DishTwoLinesView);
        // The two-line cards come out shorter than the one-line cards' height.
        assertTrue(dishes.getChildAt(0).getHeight() < tall);
    }

    @Test
    public void aDishTopicsTitleOpensItsLinkAsAWebPage() throws InterruptedException {
        home.feedOfCity9(3);
        HomeTopicRvModel topic = categoryTopic(null);
        topic.topicEntity.setLink("https://topics.example/drinks");
        HomeDishTopicBinder.Companion.Logic logic = new HomeDishTopicBinder.Companion.Logic();
        logic.setScopeContext(home.main.getPageInstrument().getTopPage().getScopeContext());

        // The topic's link is a web address, so its title opens a WebPage whose bundle carries
        // that url.
        logic.toMorePage(topic, true);
        shadowOf(Looper.getMainLooper()).idle();
        Page web = home.main.getPageInstrument().getTopPage();
        assertTrue(web instanceof WebPage);
        assertEquals("https://topics.example/drinks", web.getScopeContext().getBundle().getString("url"));
    }

    @Test
    public void aGoodShopsCardsFastBuyOpensTheDishsPageAndALinkOfAShopOpensAsALink() throws InterruptedException {
        home.feedOfCity9(3);
        // The logic takes a BlockScopeBase, so the main page's scope context is attached to it
        // under "scope_context".
        BlockScopeBase scope = new BlockScopeBase();
        scope.attach("scope_context", home.main.getPageInstrument().getTopPage().getScopeContext());
        GoodShopsTopicBinderNew.Companion.Logic logic = new GoodShopsTopicBinderNew.Companion.Logic();
        HashMap<String, Object> buy = new HashMap<>();
        buy.put("shopId", "s2");
        buy.put("itemId", "i1");

        // fastBuy with shop s2 and item i1 opens the purchase page for that item, with i1 as
        // itemId in its bundle.
        logic.fastBuy(home.main, scope, buy);
        shadowOf(Looper.getMainLooper()).idle();
        Page sku = home.main.getPageInstrument().getTopPage();
        assertTrue(sku instanceof GoodsPurchasePageV2);
        assertEquals("i1", sku.getScopeContext().getBundle().getString("itemId"));

        HashMap<String, Object> open = new HashMap<>();
        open.put("url", "https://shops.example/s2");
        // A map holding only a url opens that url as a WebPage.
        logic.openPage(home.main, scope, open);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.main.getPageInstrument().getTopPage() instanceof WebPage);
    }
}
