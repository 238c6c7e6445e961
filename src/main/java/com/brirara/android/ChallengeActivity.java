/*
 * Hosts the challenge screens: it rebuilds a TransactionContext from the intent or from saved
 * state, applies its colours and UI customizer, and creates a ChallengePresenter that decides
 * which ChallengeFragment showFragment puts on screen. Touches are fed to a TouchMonitor,
 * lifecycle callbacks go to a LifecycleDelegate, and a CountDownTimer armed in onResume and
 * cancelled in onPause reports a timeout to the presenter. The toolbar Cancel and the back key
 * both route to the presenter's onCancel, while showProgress and hideProgressBarDelayed block
 * input while work is pending.
 */
package com.brirara.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.brirara.ChallengeView;
import com.brirara.LifecycleDelegate;
import com.brirara.TouchMonitor;

import java.util.concurrent.TimeUnit;

import org.garmeza.threeds.core.ui.ButtonType;

/**
 * Activity responsible for hosting a ChallengeFragment
 */
public class ChallengeActivity extends BaseThreeDsActivity implements ChallengeView {

    /**
     * Minimum time the progress bar stays visible once shown.
     */
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final String TAG = "ChallengeActivity";
    public final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this);
    public ProgressBar progressBar;
    public ChallengePresenter challengePresenter;
    public Button cancelButton;
    public TouchMonitor touchMonitor;
    public CountDownTimer countDownTimer;

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_three_ds_challenge);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch is recorded by the monitor before normal dispatch, which is left unchanged.
        touchMonitor.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    public void showFragment(ChallengeFragment fragment) {

        new StringBuilder().append("Opening fragment: ").append(fragment.getClass().getSimpleName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    public TextView getTitleTextView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.action_bar);
        // Assumes the toolbar's first child is its title TextView; any other first child would
        // fail the cast.
        TextView titleTextView = (TextView)toolbar.getChildAt(0);

        return titleTextView;
    }

    @Override
    public void onBackPressed() {
        // The back key does not finish the activity directly; it goes through the presenter's
        // cancel handling like the toolbar button.
        challengePresenter.onCancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TransactionContext transactionContextBundle = null;

        if (savedInstanceState == null) {
            // Both sources use the key "transactionContext", which onSaveInstanceState writes, so
            // a recreated activity picks up the latest context rather than the original extras.
            transactionContextBundle = (TransactionContext)getIntent().getExtras().get("transactionContext");
        } else {
            transactionContextBundle = (TransactionContext)savedInstanceState.get("transactionContext");
        }

        if (transactionContextBundle.getToolbarBackgroundColor() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(transactionContextBundle.getToolbarBackgroundColor()));
        }

        if (transactionContextBundle.getStatusBarColor() != null) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(transactionContextBundle.getStatusBarColor());
        }

        ChallengeListener challengeListener = new ChallengeListener(this, transactionContextBundle.getStatusReceiver());
        transactionContextBundle.setChallengeListener(challengeListener);

        transactionContextBundle.getUiCustomizer().applyTheme(this);

        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        touchMonitor = new TouchMonitor(getApplicationContext(), (ViewGroup)rootView, true);

        getSupportActionBar().setTitle(R.string.app_name);

        if (transactionContextBundle.isSecureWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        }

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        challengePresenter = new ChallengePresenter(this, transactionContextBundle);
        transactionContextBundle.getUiCustomizer().applyToolbarCustomization(this);
        if (savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            challengePresenter.start();
        } else {
            // if the state cannot be restored, reset the UI
            if (!challengePresenter.canRestoreState()) {
                // Nulling the bundle makes super.onCreate skip restoring the saved fragments, and
                // the presenter then starts over as on a fresh launch.
                savedInstanceState = null;
            }
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                challengePresenter.start();
            }
        }

        // The delegate is attached only after the presenter has either started or been restored.
        lifecycleDelegate.attach(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.three_ds_cancel_menu, menu);

        MenuItem cancelMenuItem = menu.findItem(R.id.cancel_menu_btn);
        cancelButton = (Button)cancelMenuItem.getActionView();
        cancelButton.setText(R.string.cancel_btn);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        // The cancel button first copies the title colour, then both take the context's toolbar
        // text colour when one is set, before the customizer is applied.
        cancelButton.setTextColor(getTitleTextView().getCurrentTextColor());
        TransactionContext transactionContext = challengePresenter.getTransactionContext();
        if (transactionContext.getToolbarTextColor() != null) {
            getTitleTextView().setTextColor(transactionContext.getToolbarTextColor());
            cancelButton.setTextColor(transactionContext.getToolbarTextColor());
        }
        transactionContext.getUiCustomizer().applyButtonCustomization(cancelButton, ButtonType.CANCEL);
        transactionContext.getUiCustomizer().applyToolbarCustomization(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                challengePresenter.onCancel();
            }
        });
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public void onDestroy() {
        lifecycleDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        lifecycleDelegate.onPause();
        touchMonitor.stop();
        // The timer is cancelled and dropped while paused; onResume arms a new one from the time
        // that remains.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        lifecycleDelegate.refresh();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        lifecycleDelegate.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleDelegate.onResume();
        touchMonitor.start();

        // The timeout is an absolute timestamp, so each resume re-derives what is left: a deadline
        // 30,000 ms away gives a 30,000 ms timer, and a deadline already passed times out at once.
        if (challengePresenter.getTransactionContext().getTimeoutTimestamp() > System.currentTimeMillis()) {
            long millis = challengePresenter.getTransactionContext().getTimeoutTimestamp() - System.currentTimeMillis();

            // Using the whole remaining time as the tick interval makes the timer act as a
            // one-shot whose only job is onFinish.
            countDownTimer = new CountDownTimer(millis, millis) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    challengePresenter.onTimeout();
                }
            }.start();

        } else {
            challengePresenter.onTimeout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // key must map to the extras key
        outState.putSerializable("transactionContext", challengePresenter.getTransactionContext());
    }

    @Override
    public void onStop() {
        lifecycleDelegate.onStop();

        super.onStop();
    }

    public TouchMonitor getTouchMonitor() {
        return touchMonitor;
    }

    public void hideProgressBarDelayed() {
        // Keeps the bar up for at least one second from when it was shown: started at t=1000 and
        // now t=1400 gives a 600 ms delay, while now t=2500 gives -500, clamped to 0.
        long time = (challengePresenter.getProgressStartTime() + ONE_SECOND_MILLIS) - System.currentTimeMillis();
        if (time < 0L) {
            time = 0L;
        }
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                // Undoes the not-touchable flag set in showProgress so input works again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, time);
    }

    public void showProgress() {
        // Posted to the UI thread so it can be called from any thread; the start time recorded
        // here is what hideProgressBarDelayed measures from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                challengePresenter.setProgressStartTime(System.currentTimeMillis());
            }
        });
    }

}
