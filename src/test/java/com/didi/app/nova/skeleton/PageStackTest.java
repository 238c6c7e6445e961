package com.didi.app.nova.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    public static class HostPage extends Page {
        Bundle result;
        int results;

        @NonNull
        @Override
        public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onPageResult(Bundle data) {
            super.onPageResult(data);
            result = data;
            results++;
        }
    }

    public static class PickPage extends Page {
        String source;
        int requestCode;
        int resultCode;

        @NonNull
        @Override
        public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onCreate(@NonNull View view) {
            super.onCreate(view);
            source = getScopeContext().getBundle().getString("transfer_type");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            Bundle bundle = new Bundle();
            bundle.putInt("pick_photo_result", resultCode == Activity.RESULT_CANCELED ? 3 : 1);
            finish(bundle);
        }
    }

    private static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void pageFinishedWithResultHandsItToThePageThatPushedIt() {
        MainActivity main = startMain();
        ViewGroup container = main.findViewById(R.id.customer_main_container);
        HostPage host = new HostPage();
        main.getPageInstrument().setRootPage(host);
        assertEquals(Component.STATE_RESUMED, host.getState());

        Bundle args = new Bundle();
        args.putString("transfer_type", "album");
        PickPage pick = (PickPage) PageFactory.newInstance(PickPage.class, args, null);
        host.getScopeContext().getNavigator().pushForResult(pick);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("album", pick.source);
        assertSame(pick, main.getPageInstrument().getTopPage());
        assertEquals(Component.STATE_CREATED, host.getState());
        assertSame(pick.getView(), container.getChildAt(container.getChildCount() - 1));

        Bundle result = new Bundle();
        result.putInt("pick_photo_result", 1);
        pick.getScopeContext().getNavigator().finish(result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.results);
        assertEquals(1, host.result.getInt("pick_photo_result"));
        assertTrue(pick.isDestroyed());
        assertTrue(pick.getScopeContext().getLiveHandler().isDestroyed());
        assertEquals(Component.STATE_RESUMED, host.getState());
        assertEquals(1, container.getChildCount());
        assertSame(host.getView(), container.getChildAt(0));
    }

    @Test
    public void activityResultReachesThePageThatAskedAndBackLeavesTheRootToTheActivity() {
        MainActivity main = startMain();
        HostPage host = new HostPage();
        main.getPageInstrument().setRootPage(host);
        PickPage pick = new PickPage();
        host.pushForResult(pick);

        pick.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1005);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1005, pick.requestCode);
        assertEquals(3, host.result.getInt("pick_photo_result"));
        assertSame(host, main.getPageInstrument().getTopPage());

        // Back on the root page is not taken by the stack, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(host.isDestroyed());
    }
}
