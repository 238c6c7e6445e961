/*
 * Shows a vertical skeleton list whose placeholder blocks pulse while content loads. showShimmer
 * resets the view's alpha, sets the adapter for HOME_FILTER and starts one endless animator that
 * sets the alpha of every attached row's blocks. hideShimmer stops that pulse and fades the whole
 * list out over 200 ms. destroy stops both animations and detaches the adapter.
 */
package com.didi.soda.home.shimmer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.home.shimmer.adapter.ShimmerHomeShopAdapter;

/**
 * A skeleton list shown while content loads: the placeholder blocks of its rows pulse until it is
 * hidden, which fades it out.
 */
public class ShimmerRecyclerView extends RecyclerView {

    private static final long PULSE_MS = 800;
    private static final long HIDE_MS = 200;

    private ValueAnimator mPulse;

    public ShimmerRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void showShimmer(ShimmerViewType type) {
        // This cancels a fade still running from hideShimmer, so a show right after a hide does
        // not end invisible at alpha 0.
        animate().cancel();
        setAlpha(1f);
        if (type == ShimmerViewType.HOME_FILTER) {
            setAdapter(new ShimmerHomeShopAdapter());
        }
        // Stopping the old pulse first keeps repeated calls from stacking animators that fight
        // over the same blocks.
        stopPulse();
        mPulse = ValueAnimator.ofFloat(1f, 0.4f);
        mPulse.setDuration(PULSE_MS);
        // The value goes from 1 to 0.4 in 800 ms and then back again, so one full pulse takes 1600
        // ms.
        mPulse.setRepeatMode(ValueAnimator.REVERSE);
        mPulse.setRepeatCount(ValueAnimator.INFINITE);
        mPulse.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            // Only attached rows are set, and every holder must be a ShimmerViewHolder for the
            // cast to hold.
            for (int i = 0; i < getChildCount(); i++) {
                ((ShimmerViewHolder) getChildViewHolder(getChildAt(i))).setShimmerAlpha(alpha);
            }
        });
        mPulse.start();
    }

    /** Fades the list out; the listener hears when it is gone. */
    public void hideShimmer(Animator.AnimatorListener listener) {
        stopPulse();
        animate().alpha(0f).setDuration(HIDE_MS).setListener(listener).start();
    }

    public void destroy() {
        stopPulse();
        animate().cancel();
        setAdapter(null);
    }

    private void stopPulse() {
        if (mPulse != null) {
            mPulse.cancel();
            mPulse = null;
        }
    }
}
