/*
 * Binds the side bar's profile header: user name, welcome text, login button, avatar and an
 * optional holiday skin image over it. bind fills the texts, then calls bindHeadImg inside a try
 * so an avatar failure is only logged, and last switches visibilities on LoginUtil.isLogin. With a
 * local avatar URI the bitmap is decoded on a worker thread through a SerialTaskQueue and handed
 * back on the main thread via updatePhotoOnMain. Both paths end in updateUserPhoto, which loads
 * the remote avatarUrl with a fallback drawable. Subclasses supply onHeaderClick, which runs on a
 * tap anywhere on the header.
 */
package com.didi.soda.customer.component.usercenterv2.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.nova.assembly.serial.SerialTask;
import com.didi.nova.assembly.serial.SerialTaskQueue;
import com.didi.rfusion.widget.button.RFMainButton;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.HolidaySkinConfigManager;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.rpc.entity.HolidaySkinConfigEntity;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.widget.CircleImageView;
import com.didi.soda.web.tools.BitmapUtil;

import model.SideProfileRvModel;

public abstract class AbstractUCProfileRvBinder extends ItemBinder<SideProfileRvModel, AbstractUCProfileRvBinder.ViewHolder> {
    /**
     * Tag under which exceptions from avatar binding are logged.
     */
    private static final String TAG = "AbstractUCProfileRvBinder";

    /**
     * Built once in the constructor and reused for every bind as the placeholder of the holiday
     * skin image only.
     */
    private final Drawable mPlaceholderDrawable;

    /**
     * The placeholder is sized through DisplayUtils.dp2px from the rf_dimen_40 resource.
     */
    public AbstractUCProfileRvBinder(Context context) {
        mPlaceholderDrawable = DrawableUtils
                .getDrawable(context, R.drawable
                                .customer_skin_img_business_goods_item_x11,
                        DisplayUtils.dp2px(context,
                                com.didi.rfusion.dimension.R.dimen.rf_dimen_40));

    }



    /**
     * Sets the avatar from a local URI when the model has one, else straight from the remote URL,
     * then applies the skin image when configured.
     */
    private void bindHeadImg(Context context, CircleImageView userPortraitIv, ImageView userPortraitSkinIv,
                             SideProfileRvModel sideProfileItemRvModel) {
        if (!TextUtils.isEmpty(sideProfileItemRvModel.localAvatarUri)) {
            // A new queue is made on each bind, so decodes from separate binds do not share a
            // queue.
            SerialTaskQueue taskQueue = new SerialTaskQueue();
            // A one-element array lets the worker callback store the bitmap and the main-thread
            // callback read it, since captured locals must be effectively final.
            final Bitmap[] bitmap = new Bitmap[1];
            taskQueue.append(new SerialTask() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onWorkThread() {
                    // The decode is bounded by 300 and 300; if it yields null, updateUserPhoto
                    // falls back to the default placeholder.
                    bitmap[0] = BitmapUtil.decodeBitmap(context.getContentResolver(), Uri.parse(sideProfileItemRvModel.localAvatarUri), 300, 300);
                }

                @Override
                public void onMainThread() {
                    // The remote avatarUrl is still loaded; the decoded local bitmap only serves
                    // as its placeholder and error image.
                    updatePhotoOnMain(AbstractUCProfileRvBinder.this, context, sideProfileItemRvModel.avatarUrl, bitmap[0], userPortraitIv);
                }
            }, SerialTaskQueue.AppendMode.Normal);
        } else {
            // Clears any image left from an earlier bind of this recycled view before the new load
            // starts.
            userPortraitIv.setImageDrawable(null);
            updateUserPhoto(context, sideProfileItemRvModel.avatarUrl, null, userPortraitIv);
        }

        HolidaySkinConfigEntity holidaySkinConfig = HolidaySkinConfigManager.getHolidaySkinConfig2();
        // Without a config or with an empty head image URL the skin view is not touched here.
        if (holidaySkinConfig != null && !TextUtils.isEmpty(holidaySkinConfig.getUserCenterHeadImg())) {
            FlyImageLoader.loadImage(context,
                            holidaySkinConfig.getUserCenterHeadImg())
                    .placeholder(mPlaceholderDrawable)
                    .fitCenter()
                    .into(userPortraitSkinIv);
        }
    }

    /**
     * Static bridge used from the anonymous task's main-thread callback to reach the private
     * updateUserPhoto.
     */
    public static void updatePhotoOnMain(AbstractUCProfileRvBinder abs, Context context, String headUrl, Bitmap bitmap, CircleImageView userPortraitIv) {
        abs.updateUserPhoto(context, headUrl, bitmap, userPortraitIv);
    }

    /**
     * Logged-in users get one of six default avatars picked from their uid hash, so the same uid
     * keeps the same picture; logged-out users get a single default icon.
     */
    private int getPlaceHolder() {
        int[] mAvatarDefaultIdsRes = {R.drawable.customer_user_default_avator_01,
                R.drawable.customer_user_default_avator_02,
                R.drawable.customer_user_default_avator_03,
                R.drawable.customer_user_default_avator_04,
                R.drawable.customer_user_default_avator_05,
                R.drawable.customer_user_default_avator_06};

        if (LoginUtil.isLogin()) {
            // Example: a uid whose hashCode is -13 gives abs 13, and 13 % 6 = 1, which picks the
            // second drawable in the array.
            int id = Math.abs(LoginUtil.getUid().hashCode()) % 6;
            return mAvatarDefaultIdsRes[id];
        }
        return R.drawable.customer_user_center_default_icon;

    }

    /**
     * 更新头像,无本地图片时使用默认占位图
     */
    private void updateUserPhoto(Context context, String headUrl, Bitmap bitmap, CircleImageView user_portrait_iv) {
        // The chosen drawable is both placeholder and error image, so it stays visible if the
        // remote load fails or headUrl is empty.
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = context.getResources().getDrawable(getPlaceHolder());
        }

        FlyImageLoader.loadImage(context, headUrl).placeholder(drawable).error(drawable).into(user_portrait_iv);
    }

    @Override
    public Class<SideProfileRvModel> bindDataType() {
        return SideProfileRvModel.class;
    }


    /**
     * Called from the click listener set on the whole header view in bind.
     */
    public abstract void onHeaderClick();

    @Override
    public void bind(ViewHolder holder, final SideProfileRvModel sideProfileItemRvModel) {
        // A null model leaves the holder showing whatever it held before.
        if (sideProfileItemRvModel == null) {
            return;
        }

        // An empty name is cleared explicitly so a recycled view does not keep the previous user's
        // name.
        if (!TextUtils.isEmpty(sideProfileItemRvModel.userName)) {
            holder.mTvUsername.setText(sideProfileItemRvModel.userName);
        } else {
            holder.mTvUsername.setText("");
        }

        // Both welcome views get the same text; the login state below decides which one is
        // visible.
        holder.mTvUserWelcome.setText(sideProfileItemRvModel.welcomeText);
        holder.mUnLoginWelcome.setText(sideProfileItemRvModel.welcomeText);
        holder.itemView.setOnClickListener(v -> onHeaderClick());

        // Errors while setting up the avatar are logged and swallowed, so the visibility switch
        // below still runs.
        try {
            bindHeadImg(holder.itemView.getContext(), holder.mUserPortraitIv, holder.mUserPortraitSkinIv, sideProfileItemRvModel);
        } catch (Exception e) {
            LogErrorHelper.INSTANCE.logException(TAG, e);
        }
        // Logged in shows name and welcome and hides the login button; logged out makes the name
        // INVISIBLE, keeping its space, while the logged-in welcome is GONE and the login button
        // shows.
        if (LoginUtil.isLogin()) {
            holder.mTvUsername.setVisibility(View.VISIBLE);
            holder.mTvUserWelcome.setVisibility(View.VISIBLE);
            holder.mUnLoginWelcome.setVisibility(View.GONE);
            holder.mBtnLogin.setVisibility(View.GONE);
        } else {
            holder.mTvUsername.setVisibility(View.INVISIBLE);
            holder.mUnLoginWelcome.setVisibility(View.VISIBLE);
            holder.mTvUserWelcome.setVisibility(View.GONE);
            holder.mBtnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AbstractUCProfileRvBinder.ViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {

        return new AbstractUCProfileRvBinder.ViewHolder(inflater.inflate(R.layout.customer_page_main_user_center_header, viewGroup, false));
    }

    /**
     * Looks up the header's views once per created holder so bind can set them directly.
     */
    public static class ViewHolder extends ItemViewHolder<SideProfileRvModel> {

        public CircleImageView mUserPortraitIv;//头像
        public ImageView mUserPortraitSkinIv;//头像皮肤图
        public TextView mTvUserWelcome;
        public TextView mTvUsername;
        public RFMainButton mBtnLogin;
        public TextView mUnLoginWelcome;


        public ViewHolder(View itemView) {
            super(itemView);
            mUserPortraitIv = (CircleImageView) findViewById(R.id.ci_navigation_header_portrait);
            mUserPortraitSkinIv = (ImageView) findViewById(R.id.customer_iv_user_profile_skin);
            mTvUserWelcome = (TextView) findViewById(R.id.tv_welcome);
            mTvUsername = (TextView) findViewById(R.id.tv_name);
            mBtnLogin = (RFMainButton) findViewById(R.id.btn_login);
            mUnLoginWelcome = (TextView) findViewById(R.id.tv_welcome_unlogin);
        }
    }

}
