/*
 * Drives Glide preloads for list items ahead of the scroll direction, bounded by two queues.
 * onScroll compares the first visible position with the previous one to pick a direction and a
 * starting point. updateScrollWindow drops all queued work when the direction flips, and
 * updatePreloadWindow walks only positions not covered by the previous window. Each usable item
 * goes through enqueue: it starts at once while fewer than maxPending targets are in flight, and
 * otherwise waits in a bounded deque. A finished or failed target calls onTargetDone, which frees
 * a slot and starts the oldest waiting item.
 */
package com.didi.app.nova.support.view.recyclerview.preload;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.widget.AbsListView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.didi.app.nova.skeleton.image.glide.FitUri;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Queue;

/**
 * Preloads images with Glide for items in an {@link AbsListView} based on scroll position.
 */
public class NovaListPreloader<T extends FitUri> implements AbsListView.OnScrollListener {
    public final PreloadModelProvider<T> modelProvider;
    public final PreloadSizeProvider<T> sizeProvider;
    /**
     * Holds the in-flight targets. enqueue keeps this at most maxPending, and an entry leaves on
     * completion, failure or cancel.
     */
    public final Queue<PreloadTarget<T>> pendingTargets = new ArrayDeque<PreloadTarget<T>>();
    /**
     * Holds items waiting for a free slot, oldest first, capped at maxWaiting.
     */
    public final Deque<T> waitingUris = new ArrayDeque<>();
    public final RequestManager requestManager;
    public final int maxPending;
    public final int preloadAhead;
    public final int maxWaiting;

    /**
     * Starts at -1 so the first onScroll with a position of 0 or more counts as a forward scroll.
     */
    public int lastFirstVisibleItem = -1;
    public int itemCount;
    /**
     * Bounds of the last window actually walked, used to skip positions already handled.
     */
    public int previousStart;
    public int previousEnd;
    public boolean scrollForward = true;
    /**
     * Read by PreloadTarget to decide whether a finished request is cleared once the thread goes
     * idle.
     */
    public Boolean canPreload;

    /**
     * Constructor for {@code NovaListPreloader}.
     *
     * @param requestManager User {@link RequestManager}
     * @param maxPreload   The maximum number of items to preload.
     */
    public NovaListPreloader(RequestManager requestManager,
                             PreloadModelProvider<T> preloadModelProvider, PreloadSizeProvider<T> sizeProvider, int maxPreload, int concurrent, int waitting, boolean canPreload)
    {
        this.requestManager = requestManager;
        modelProvider = preloadModelProvider;
        this.sizeProvider = sizeProvider;
        preloadAhead = maxPreload;
        maxPending = concurrent;
        maxWaiting = waitting;
        this.canPreload = canPreload;
    }

    public final synchronized void clearAll() {
        //the same to destroy cancel related Request
        for (PreloadTarget<T> target : pendingTargets) {
            requestManager.clear(target);
            pendingTargets.remove(target);
        }
        //clear uri queue
        waitingUris.clear();
    }

    public synchronized void onTargetDone(PreloadTarget<T> target) {
        pendingTargets.remove(target);
        // check pending queue, is not beyond maxPending
        if (pendingTargets.size() < maxPending) {
            startNextWaiting();
            return;
        }
    }

    /**
     * @param removeUris 取消指定资源列表的预加载
     */
    public synchronized void cancel(List<T> removeUris) {
        for (T uri : removeUris) {
            this.cancel(uri);
        }
    }


    /**
     * Starts preloading the items between {@code from} and {@code to}, skipping positions already covered
     * by the previous window in the same direction.
     */
    public final void updatePreloadWindow(int from, int to) {
        int start;
        int end;
        // Scrolling down with previousEnd 10, from 8 and to 13 gives start 10 and end 13, so only
        // positions 10 to 12 are walked. Scrolling up with from 20, to 15 and previousStart 18
        // gives start 15 and end 18.
        if (from < to) {
            //scroll down
            start = Math.max(previousEnd, from);
            end = to;
        } else {
            //scroll up
            end = Math.min(previousStart, from);
            start = to;
        }
        // Clamps the window into [0, itemCount], so a negative to near the top becomes 0. If start
        // ends up at or past end, the loops below run zero times.
        end = Math.min(itemCount, end);
        start = Math.max(0, start);
        start = Math.min(itemCount, start);

        if (from < to) {
            //scroll down
            for (int i = start; i < end; i++) {
                preloadItems(modelProvider.getPreloadItems(i), i, true);
            }
        } else {
            // preloadAhead # of photos, from end - 1 --> start
            for (int i = end - 1; i >= start; i--) {
                preloadItems(modelProvider.getPreloadItems(i), i, false);
            }
        }
        // Saved after clamping; the next call in the same direction starts from these bounds.
        previousStart = start;
        previousEnd = end;
    }

    /**
     * 监测滚动方向是否改变，如果方向改变，则清除整个预加载队列
     */
    public final void updateScrollWindow(final int first, boolean forward) {
        // On a direction change, in-flight requests are cleared and the waiting deque is emptied,
        // so work queued for items now behind the scroll is dropped.
        if (scrollForward != forward) {
            scrollForward = forward;
            clearAll();
        }

        // With first 20 and preloadAhead 5, the window is 20 to 25 going forward, or 20 down to 15
        // going backward.
        updatePreloadWindow(first, first + (forward ? preloadAhead : -preloadAhead));
    }

    /**
     * add uri into pending queue: 1.ignore when exists; 2.if the pending queue is not beyond maxPending, go
     * preload immediately 3.keep in waiting queue, when pending queue size beyond maxPending
     * @param uri {@link FitUri}
     */
    public synchronized void enqueue(T uri) {
        //Is exist on waiting queue
        if (waitingUris.contains(uri)) {
            return;
        }
        //Is exist on pending queue
        for (PreloadTarget<T> target : pendingTargets) {
            if (target.model.equals(uri)) {
                return;
            }
        }

        //pending 是否超过
        if (pendingTargets.size() < maxPending) {
            startPreload(uri);
            return;
        }

        // When the waiting deque is full, the oldest entry is dropped to make room, so the newest
        // requests win.
        if (waitingUris.size() >= maxWaiting) {
            waitingUris.pollFirst();
        }
        waitingUris.offerLast(uri);
    }


    /**
     * When reverse is true the list keeps its order; when false it is walked from the last item
     * back. perItemPosition is the item's index in the list either way.
     */
    public final void preloadItems(List<T> items, int adapterPosition, boolean reverse) {
        int itemCount = items.size();

        if (reverse) {
            for (int i = 0; i < itemCount; i++) {
                preloadItem(items.get(i), adapterPosition, i);
            }
        } else {
            for (int i = itemCount - 1; i >= 0; i--) {
                preloadItem(items.get(i), adapterPosition, i);
            }
        }
    }

    public final void preloadItem(T item, int adapterPosition, int perItemPosition) {
        if (item == null) {
            return;
        }

        // A null size or a null request builder skips the item. The builder fetched here is only
        // checked; the request actually started comes from the item's preloadInfo.
        int[] dimensions = sizeProvider.getPreloadSize(item, adapterPosition, perItemPosition);
        if (dimensions == null) {
            return;
        }

        //get preloadRequest
        RequestBuilder requestBuilder = modelProvider.getPreloadRequestBuilder(item);

        if (requestBuilder == null) {
            return;
        }

        enqueue(item);
    }

    /**
     * use Glide to load data {@code model}
     */
    public final void startPreload(final T model) {
        //build target
        PreloadTarget<T> preloadTarget = new PreloadTarget<>(model, this);
        // Added before into() so that a completion callback arriving during that call can find and
        // remove it.
        pendingTargets.add(preloadTarget);

        //load into memory
        if (preloadTarget.requestBuilder != null) {
            // into() takes its dimensions from getSize, which reports the width and height from
            // preloadInfo.
            ((RequestBuilder) preloadTarget.requestBuilder).into(preloadTarget);
        } else {
            onTargetDone(preloadTarget);
        }
    }

    public final void startNextWaiting() {
        if (waitingUris.isEmpty()) {
            return;
        }
        // Takes the oldest waiting item, so waiting items start in arrival order.
        startPreload(waitingUris.pollFirst());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
        this.itemCount = totalItemCount;

        // When the first visible position grows, the scroll counts as forward and the window
        // starts just past the last visible item. When it shrinks, the window starts at the first
        // visible item and reaches preloadAhead positions up. An unchanged position triggers
        // nothing.
        if (firstVisibleItem > lastFirstVisibleItem) {
            updateScrollWindow(firstVisibleItem + visibleItemCount, true);
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            updateScrollWindow(firstVisibleItem, false);
        }

        lastFirstVisibleItem = firstVisibleItem;
    }


    /**
     * 取消指定资源的预加载
     * @param necessary 必须被remove的元素
     */
    public synchronized void cancel(T necessary) {
        // Drops the item from the waiting deque. If it is in flight, its request is cleared and
        // the freed slot goes to the next waiting item.
        waitingUris.remove(necessary);

        PreloadTarget<T> target = null;
        for (PreloadTarget<T> matchedTarget : pendingTargets) {
            if (matchedTarget.model.equals(necessary)) {
                target = matchedTarget;
                break;
            }
        }
        if (target != null) {
            requestManager.clear(target);
            pendingTargets.remove(target);
            startNextWaiting();
        }
    }

    /**
     * Provides the items to preload for a given {@code position} and their request builders.
     */
    public interface PreloadModelProvider<U> {
        /**
         * Returns the items to preload for the given position.
         * @param position Position of item
         */
        List<U> getPreloadItems(int position);

        /**
         * Returns the request builder for the given item, or {@code null} if the item should be skipped.
         */
        RequestBuilder<?> getPreloadRequestBuilder(U item);
    }

    /**
     * Provides the preload size for items of {@link NovaListPreloader}.
     */
    public interface PreloadSizeProvider<T> {
        /**
         * Returns the dimensions of the target to be preloaded for the given item, or {@code null} if
         * preload should be skipped.
         */
        int[] getPreloadSize(T item, int position, int index);
    }

    /**
     * {@link Target } that notifies {@link NovaListPreloader} when the load is complete.
     */
    public static final class PreloadTarget<T extends FitUri> implements Target<Object> {
        /**
         * Set by Glide through setRequest and, when canPreload is on, cleared on idle after the
         * load finishes.
         */
        private Request request;
        final T model;
        final NovaListPreloader novaListPreloader;

        public PreloadTarget(T model, NovaListPreloader novaListPreloader) {
            this.model = model;
            // Without preloadInfo or its request builder, requestBuilder stays null and the size
            // stays 0 by 0.
            if (model.preloadInfo != null) {
                RequestBuilder requestBuilder = model.preloadInfo.requestBuilder;
                if (requestBuilder != null) {
                    this.requestBuilder = requestBuilder;
                    photoWidth = model.preloadInfo.imageWidth;
                    photoHeight = model.preloadInfo.imageHeight;
                }
            }
            this.novaListPreloader = novaListPreloader;
        }

        RequestBuilder<?> requestBuilder;
        int photoWidth;
        int photoHeight;

        @Override
        public void onLoadCleared(Drawable placeholder) {
            // Do nothing.
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // Do nothing.
        }

        /**
         * A failure frees the slot in the same way a success does.
         */
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if(novaListPreloader != null)
                novaListPreloader.onTargetDone(this);
        }

        @Override
        public void onResourceReady(Object resource, Transition<? super Object> transition) {
            if(novaListPreloader != null)
                novaListPreloader.onTargetDone(this);
            if(novaListPreloader.canPreload) {
                // release the request once the queue is idle
                Looper.getMainLooper();
                // Clears the request once the calling thread's message queue goes idle. Returning
                // false removes the handler after that single run.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        try {
                            request.clear();
                        } catch (Exception e) {
                            // ignore;
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void getSize(SizeReadyCallback callback) {
            // Reports the fixed preload size at once, so Glide does not wait for any layout.
            callback.onSizeReady(photoWidth, photoHeight);
        }

        @Override
        public void removeCallback(SizeReadyCallback callback) {
            // Do nothing.
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void onDestroy() {
            // Do nothing.
        }

        @Override
        public void onStart() {
            // Do nothing.
        }

        @Override
        public void onStop() {
            // Do nothing.
        }
    }
}
