package com.didi.nacho_skeleton_uni_page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.PageInstrumentFactory;
import com.didi.app.nova.skeleton.dialog.DialogFrameLayout;
import com.didi.app.nova.skeleton.internal.page.PageInstrumentImpl;
import com.didi.app.nova.skeleton.title.TitleBar;
import com.didi.unify_uni_page.UniPage;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public abstract class SkeletonUniPage extends UniPage {

    /**
     * Shared by every page in the process and keyed by the context's hash code rather than the
     * context itself, so no context is held here; contexts with equal hash codes share one pool.
     */
    public static final Map<Integer, Queue<Integer>> idleIdQueues = new HashMap<>();

    public PageInstrument pageInstrument;
    public int containerId;

    /**
     * Create a dynamic container.<br />
     * This method reuses released IDs of the same context.
     */
    public ViewGroup createDynamicContainerView(Context context) {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        ViewGroup containerView = new FrameLayout(context);
        // Kept in containerId so onDispose can hand this ID back to the pool of the same context.
        containerId = acquireContainerId();
        containerView.setLayoutParams(layoutParams);
        containerView.setId(containerId);

        new StringBuilder().append("created dynamic container with ID: ").append(containerId);

        return containerView;
    }

    /**
     * Acquires a container ID.<br />
     * It reuses idling IDs before generating new ones.
     */
    public final int acquireContainerId() {
        Queue<Integer> queue = queueForContext(getContext());

        new StringBuilder().append("current idling queue size: ").append(queue.size());

        int id;
        // Released IDs are reused in the order they were released; a fresh one comes from
        // View.generateViewId only when the pool is empty.
        if (queue.isEmpty()) {
            id = View.generateViewId();
            new StringBuilder().append("using new ID: ").append(id);
        } else {
            id = queue.poll();
            new StringBuilder().append("reusing ID: ").append(id);
        }

        return id;
    }

    /**
     * Retrieves ID reuse pool for a specific context.
     */
    public final Queue<Integer> queueForContext(Context context) {
        // Entries are created on first use and never removed.
        int contextKey = context.hashCode();
        Queue<Integer> idleIdQueue = idleIdQueues.get(contextKey);
        if (idleIdQueue == null) {
            idleIdQueue = new ArrayDeque<>();
            idleIdQueues.put(contextKey, idleIdQueue);
        }
        return idleIdQueue;
    }

    /**
     * Retrieves the activity which is currently in use.
     */
    public FragmentActivity getActivity() {
        Context context = getContext();
        // Unwraps a single MutableContextWrapper level; a base context or context that is not a
        // FragmentActivity fails the cast.
        if (context instanceof MutableContextWrapper) {
            return (FragmentActivity) ((MutableContextWrapper) context).getBaseContext();
        } else {
            return (FragmentActivity) context;
        }
    }

    /**
     * Returns the installed page instrument.
     */
    public PageInstrument getPageInstrument() {
        return pageInstrument;
    }

    /**
     * This method will initialize a skeleton page instrument in the given parent structure.
     *
     * @param parentView          the parent structure, which shall not be none.
     * @param packageTitleBar     an optional title bar. A page WITHOUT title bar is allowed.
     * @param packageDialogLayout an optional dialog layout. A page WITHOUT dialog layout is
     *                            allowed.
     */
    public void initSkeletonPageInstrument(
            @NonNull ViewGroup parentView,
            @Nullable TitleBar packageTitleBar,
            @Nullable DialogFrameLayout packageDialogLayout
    ) {
        ViewGroup containerView = createDynamicContainerView(getContext());
        // The container is added to parentView before installing, so the instrument receives a
        // container that is already in the hierarchy.
        parentView.addView(containerView);
        pageInstrument = PageInstrumentFactory.install(
                getActivity(),
                containerView,
                null
        );
        // The root page is set right after installing, and before any optional title bar or dialog
        // frame is attached.
        pageInstrument.setRootPage(providePage());
        if (packageTitleBar != null) {
            pageInstrument.attachTitleBar(packageTitleBar);
        }
        if (packageDialogLayout != null) {
            pageInstrument.attachDialogFrame(packageDialogLayout);
        }
    }

    /**
     * Subclass must implement this method to tell skeleton to create a page and use it as root.
     */
    public abstract Page providePage();

    @Override
    public View onCreate() {
        return onInflateUniPageLayout(getContext());
    }

    /**
     * Subclass must inflate the layout here with the given context (which is the same
     * object returned by {@link #getContext()}.)
     */
    public abstract View onInflateUniPageLayout(Context context);

    @SuppressLint("RestrictedApi")
    @Override
    public void onDispose() {
        ((PageInstrumentImpl) pageInstrument).router.onActivityDestroyed(getActivity());
        new StringBuilder().append("releasing ID to queue: ").append(containerId);
        // The ID must go back to the pool of the context it was taken from; if getContext() now
        // returns a different object, the ID lands in another pool.
        queueForContext(getContext()).offer(containerId);
    }
}
