/*
 * A RecyclerView adapter made of data managers (runs of rows, in the order they were added) and
 * item binders: each row is shown by the first registered binder that can bind it.
 */
package com.didi.app.nova.support.view.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataItemManager;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataManager;
import com.didi.app.nova.support.view.recyclerview.preload.IPreloadImageHelper;
import com.didi.app.nova.support.view.recyclerview.preload.NovaListPreloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter positions run through the managers' rows in list order. A view type is a binder's index
 * in mBinders, so the list returned by getBinders must keep its order while view holders exist.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NovaRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder>
        implements NovaListPreloader.PreloadModelProvider<FitUri>, NovaListPreloader.PreloadSizeProvider<FitUri> {

    // A binder's index in this list is its view type, and lower indexes win when several binders
    // accept an item.
    private final List<ItemBinder> mBinders = new ArrayList<>();
    private final List<ChildDataManager> mDataManagers = new ArrayList<>();
    private IPreloadImageHelper mPreloadImageHelper;
    // Set only in onAttachedToRecyclerView, so it is null before the adapter is attached. Binders
    // receive this value in getPreLoadImageModelList.
    private Context mContext;

    public void registerBinder(ItemBinder binder) {
        // Appended at the end, so a new binder only takes items that every earlier binder
        // declines.
        if (!mBinders.contains(binder)) {
            mBinders.add(binder);
        }
    }

    public List<ItemBinder> getBinders() {
        return mBinders;
    }

    public void addDataManager(ChildDataManager manager) {
        if (mDataManagers.contains(manager)) {
            return;
        }
        mDataManagers.add(manager);
        // The start is computed after the add. For example, with managers of 3 and 2 rows, a new
        // 4-row manager notifies positions 5 to 8. An empty manager adds no rows and sends no
        // notification.
        if (manager.size() > 0) {
            notifyItemRangeInserted(getStartPosition(manager), manager.size());
        }
    }

    public void addDataManager(int index, ChildDataManager manager) {
        if (mDataManagers.contains(manager)) {
            return;
        }
        // index is a slot in the manager list, not an adapter position. The start then counts only
        // the managers before that slot.
        mDataManagers.add(index, manager);
        if (manager.size() > 0) {
            notifyItemRangeInserted(getStartPosition(manager), manager.size());
        }
    }

    public boolean hasDataManager(ChildDataManager manager) {
        return mDataManagers.contains(manager);
    }

    public <T> ChildDataListManager<T> createChildDataListManager() {
        return new ChildDataListManager<>(this);
    }

    public <T> ChildDataItemManager<T> createChildDataItemManager() {
        return new ChildDataItemManager<>(this);
    }

    /**
     * The adapter position of manager's first row (the row count before it).
     */
    public int getStartPosition(ChildDataManager manager) {
        // Sums the sizes of the managers before manager. For example, with sizes 3, 2 and 4 the
        // third manager starts at 5. An unregistered manager gets the total count, one past the
        // last row.
        int start = 0;
        for (ChildDataManager m : mDataManagers) {
            if (m == manager) {
                return start;
            }
            start += m.size();
        }
        return start;
    }

    public Object getItem(int position) {
        for (ChildDataManager m : mDataManagers) {
            // Subtracts each manager's size until position falls inside one. With sizes 3 and 2,
            // position 4 becomes 4 − 3 = 1, row 1 of the second manager. A position past the end
            // returns null.
            if (position < m.size()) {
                return m.get(position);
            }
            position -= m.size();
        }
        return null;
    }

    public void setPreloadImageHelper(IPreloadImageHelper helper) {
        mPreloadImageHelper = helper;
    }

    /**
     * The images the binder of the row at position wants loaded ahead; the preload helper keeps
     * them so they can be cancelled when the row leaves the window.
     */
    @Override
    public List<FitUri> getPreloadItems(int position) {
        // An out-of-range position becomes a null item, which canBind rejects, so the result is an
        // empty list.
        Object item = position >= 0 && position < getItemCount() ? getItem(position) : null;
        int type = binderIndexOf(item);
        if (type < 0) {
            return Collections.emptyList();
        }
        // mContext is null here until the adapter has been attached.
        List<FitUri> list = mBinders.get(type).getPreLoadImageModelList(mContext, item, position);
        if (list == null) {
            return Collections.emptyList();
        }
        // The helper is only told about rows whose binder returned a list.
        if (mPreloadImageHelper != null) {
            mPreloadImageHelper.savePreloadData(position, list);
        }
        return list;
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(FitUri item) {
        // Returns null when the item carries no PreloadInfo.
        return item == null || item.preloadInfo == null ? null : item.preloadInfo.requestBuilder;
    }

    @Override
    public int[] getPreloadSize(FitUri item, int position, int index) {
        if (item == null || item.preloadInfo == null) {
            return null;
        }
        // Returns width then height, as stored in PreloadInfo. The position and index arguments
        // are not used.
        return new int[]{item.preloadInfo.imageWidth, item.preloadInfo.imageHeight};
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        // Recomputed on each call by summing every manager's current size, so it always matches
        // getItem and getStartPosition.
        int count = 0;
        for (ChildDataManager m : mDataManagers) {
            count += m.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the first binder that accepts the item. An item no binder takes, null
        // included, throws here rather than failing later in onCreateViewHolder.
        Object item = getItem(position);
        int type = binderIndexOf(item);
        if (type < 0) {
            throw new IllegalStateException("No ItemBinder registered for " + (item == null ? null : item.getClass()));
        }
        return type;
    }

    private int binderIndexOf(Object item) {
        for (int i = 0; i < mBinders.size(); i++) {
            if (mBinders.get(i).canBind(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the binder index chosen in getItemViewType.
        return mBinders.get(viewType).create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Object item = getItem(position);
        holder.setItem(item);
        // The binder comes from the holder's view type and canBind is not checked again, so it is
        // the binder that created this holder.
        mBinders.get(holder.getItemViewType()).bind(holder, item);
        if (mPreloadImageHelper != null) {
            // Called on every bind, because a recycled row view moves to a new position and the
            // helper must learn the new one.
            mPreloadImageHelper.attachViewStateListener(holder.itemView, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        binderOf(holder).onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        binderOf(holder).onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        binderOf(holder).onViewRecycled(holder);
    }

    private ItemBinder binderOf(ItemViewHolder holder) {
        // Every view callback reaches the binder whose index equals the holder's view type.
        return mBinders.get(holder.getItemViewType());
    }
}
