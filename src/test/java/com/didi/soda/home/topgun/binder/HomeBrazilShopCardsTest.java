package com.didi.soda.home.topgun.binder;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.widget.BRShopLogoCardView;
import com.didi.soda.home.topgun.widget.HomeBusinessBRView;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Brazil's home feed: the new home's shop card (type "1") and the logo card (type "7"), with their hearts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class HomeBrazilShopCardsTest {

    /** Its feed repo is dropped after each test: a later start, outside Brazil, has no binder for the logo card. */
    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    /** The main screen's feed of city 9 (the shops added before, then the logo card's shop) once it shows the header and two shops. */
    private void feedOfCity9() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza", "7");
        home.feedOfCity9(4);
    }

    @Test
    public void theFeedShowsBothCardsWhoseHeartMakesTheShopAFavouriteAndWhoseTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        String token = SignInActivity.newTicket("u-fav");
        LoginStore.getInstance().saveLoginInfo(token, "u-fav", "5512345678", "+52", "MX");
        feedOfCity9();

        View card = home.row(HomeBusinessBRView.class);
        assertEquals("Taco Place", text(card, R.id.customer_tv_home_business_name));
        View logoCard = home.row(BRShopLogoCardView.class);
        assertEquals("Pizza Place", text(logoCard, R.id.shop_name_text));

        // The card shows the heart, empty: the shop is no favourite yet.
        View heart = card.findViewById(R.id.customer_fl_business_favor_container);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertFalse(heart.isSelected());
        heart.performClick();
        await(() -> !home.server.favoriteShops(token).isEmpty());
        assertEquals(Collections.singletonList("s1"), home.server.favoriteShops(token));
        assertTrue(heart.isSelected());
        // The filled heart's stand-in shows in place of the empty one.
        assertNotNull(((ImageView) card.findViewById(R.id.customer_custom_favor_loading)).getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.customer_custom_favor_loading).getVisibility());

        assertTrue(home.tap(logoCard) instanceof BusinessHomePage);

        // The favourite is that user's: another user signed in on the device sees the heart empty.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-other"), "u-other", "5598765432", "+52", "MX");
        home.dropFeedRepo();
        home.feedOfCity9(4);
        assertFalse(home.row(HomeBusinessBRView.class).findViewById(R.id.customer_fl_business_favor_container).isSelected());

        // The first user signs in again (a new ticket of the same account): the heart is filled again.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-fav"), "u-fav", "5512345678", "+52", "MX");
        home.dropFeedRepo();
        home.feedOfCity9(4);
        assertTrue(home.row(HomeBusinessBRView.class).findViewById(R.id.customer_fl_business_favor_container).isSelected());
    }

    @Test
    public void aLogoCardOfAShopWithFoodCardsButNoRatingShowsItsRatingRow() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        feedOfCity9();
        BRShopLogoCardView logoCard = home.row(BRShopLogoCardView.class);

        HomeBusinessInfoRvModel shop = new HomeBusinessInfoRvModel();
        shop.mShopName = "Pizza Place";
        shop.mFoodCards = Collections.singletonList("https://img.example/dish.png");
        logoCard.bind2(shop, null, null);

        assertEquals(View.VISIBLE, logoCard.findViewById(R.id.rating_layout).getVisibility());
    }

    @Test
    public void aFavouriteShopsCardShowsTheFullHeartWhoseTapTakesTheShopOut() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        String token = SignInActivity.newTicket("u-fav");
        LoginStore.getInstance().saveLoginInfo(token, "u-fav", "5512345678", "+52", "MX");
        CustomerRpcManagerProxy.getInstance().setShopFavor("s1", 1, new CustomerRpcCallback<BusinessFavorResultEntity>() {
            @Override
            public void onRpcSuccess(BusinessFavorResultEntity data, long serviceTime) {
            }
        });
        await(() -> !home.server.favoriteShops(token).isEmpty());
        feedOfCity9();

        View heart = home.row(HomeBusinessBRView.class).findViewById(R.id.customer_fl_business_favor_container);
        assertTrue(heart.isSelected());
        heart.performClick();
        await(() -> home.server.favoriteShops(token).isEmpty());
        assertTrue(home.server.favoriteShops(token).isEmpty());
        assertFalse(heart.isSelected());
    }
}
