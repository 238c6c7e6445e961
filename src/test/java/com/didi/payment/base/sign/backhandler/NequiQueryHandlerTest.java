package com.didi.payment.base.sign.backhandler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NequiQueryHandlerTest {

    @Test
    public void nequiReturnLinkOnAPageThatHostsNoSignIsDroppedWithoutACrash() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();

        DRouter.build("99pay://landscape/bindbank/nequi_online?authState=s1&bizScope=b&channel_id=261")
                .start(page, results::add);

        assertEquals(1, results.size());
        assertEquals(NequiQueryHandler.class, results.get(0).getTargetClass());
    }
}
