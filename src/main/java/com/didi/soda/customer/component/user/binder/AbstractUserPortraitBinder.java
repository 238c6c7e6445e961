/*
 * Shows the user's portrait in one list row and reports taps on that row as an edit request. An
 * already loaded bitmap on the item is shown directly; otherwise the image is loaded from the
 * item's url with Fly. The same sidebar icon is used while loading and on failure, so the row is
 * never empty.
 */
package com.didi.soda.customer.component.user.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.image.Fly;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.soda.customer.R;

import model.PortraitItem;

/**
 * @Description : UserPortraitBinder
 */
public abstract class AbstractUserPortraitBinder extends ItemBinder<PortraitItem, AbstractUserPortraitBinder.ViewHolder> {

    /**
     * Called for a tap anywhere on the row, not only on the image.
     */
    public abstract void onPortraitEditClicked();

    @Override
    public Class<PortraitItem> bindDataType() {
        return PortraitItem.class;
    }


    @Override
    public void bind(@NonNull final ViewHolder holder, @NonNull final PortraitItem item) {
        // A bitmap on the item, such as a newly chosen picture, takes priority over the url, and
        // no load is started in that case.
        if (item.bitmap != null) {
            holder.mUserPortrait.setImageBitmap(item.bitmap);
        } else {
            // The placeholder and error images are the same drawable, so a missing or failing url
            // looks the same as one that is still loading.
            Fly.with(holder.itemView.getContext())
                    .load(item.url)
                    .placeholder(R.drawable.customer_skin_icon_user_sidebar)
                    .error(R.drawable.customer_skin_icon_user_sidebar)
                    .into(holder.mUserPortrait);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPortraitEditClicked();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.customer_item_user_portrait, parent, false));
    }

    public static class ViewHolder extends ItemViewHolder<PortraitItem> {

        ImageView mUserPortrait;

        public ViewHolder(View itemView) {
            super(itemView);
            mUserPortrait = (ImageView) itemView.findViewById(R.id.customer_custom_portrait);
        }
    }
}
