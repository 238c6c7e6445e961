package com.didi.payment.wallet.global.wallet.penalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.payment.WalletTestServer;
import com.didi.payment.home.R;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The penalty (account restriction) pages, opened by their routes for a restricted user. */
@RunWith(RobolectricTestRunner.class)
public class PenaltyFlowTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-pen", "11987654321", "+55", "BR");

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void restrictionOfTheAccountStatusOpensItsStepAndTheAnswerEndsInTheResultPage() throws Exception {
        String request = run.server().walletPenalize("u-pen", "wealth");
        PenaltyAccountStatusActivity status = run.open("99pay://one/ddw_penalty_accountstatus", PenaltyAccountStatusActivity.class);
        run.settle(1);
        assertEquals("Your account is restricted", text(status.getWindow().getDecorView(), R.id.page_title_view));
        RecyclerView list = status.findViewById(R.id.action_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).findViewById(R.id.go_additional_btn).performClick();
        WalletTestServer.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);

        Intent step = shadowOf(status).getNextStartedActivity();
        assertEquals(PenaltyWealthActivity.class.getName(), step.getComponent().getClassName());
        PenaltyWealthActivity wealth = run.setup(Robolectric.buildActivity(PenaltyWealthActivity.class, step));
        run.settle(2);
        assertEquals("Where does your money come from?", text(wealth.getWindow().getDecorView(), R.id.tv_title));
        ViewGroup sources = wealth.findViewById(R.id.ll_content);
        CheckBox salary = (CheckBox) sources.getChildAt(0);
        assertEquals("Salary", salary.getText().toString());
        salary.performClick();
        wealth.findViewById(R.id.btn_confirm).performClick();
        run.settle(3);

        assertEquals("Salary", run.server().walletPenaltyAnswers(request).get("wealth"));
        Intent result = shadowOf(wealth).getNextStartedActivity();
        assertEquals(UploadResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(wealth.isFinishing());
    }

    @Test
    public void reviewDetailShowsTheProgressOfTheRestriction() throws Exception {
        run.server().walletPenalize("u-pen", "wealth", "cpf");
        PenaltyReviewDetailActivity review = run.open("99pay://one/ddw_penalty_reviewdetail?governanceId=ddr-1&externalId=req-1",
                PenaltyReviewDetailActivity.class);
        run.settle(1);
        assertEquals("Some steps are still open", text(review.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Case ddr-1: 0 of 2 steps answered.", text(review.getWindow().getDecorView(), R.id.tv_subtitle));
    }
}
