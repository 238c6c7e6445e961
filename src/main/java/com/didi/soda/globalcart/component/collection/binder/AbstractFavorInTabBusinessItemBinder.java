/*
 * Binds favorite-shop rows in a tabbed favorites list, each shown by a PermissionHandler view, and
 * lets the user swipe a row sideways to reveal a delete button. bind stamps each model as
 * deletable with the favorites page and component ids, hands it to the view along with the binder
 * logic, and reports an exposure event. The binder logic sends clicks to tracking and then opens
 * the shop's home page, forwarding every tracking call to a FavorBusinessOmegaInterface given at
 * construction. The ViewHolder keeps the swipe state: onMove follows the finger, onMoveFinished
 * snaps the row open or shut with an animation, and a flag blocks new swipes while that animation
 * runs.
 */
package com.didi.soda.globalcart.component.collection.binder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.AppDependencies;
import com.didi.soda.globalcart.component.collection.CollectionOmegaHelper;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.HomeCacheManager;

import listener.BinderLogic;

import shopview.PermissionHandler;

import com.didi.soda.customer.base.binder.BaseBinder;
import com.didi.soda.customer.base.binder.BaseBinderLogic;
import com.didi.soda.customer.base.binder.BinderLogicModel;

public abstract class AbstractFavorInTabBusinessItemBinder extends BaseBinder<AbstractFavorInTabBusinessItemBinder.AbstractFavorBusinessItemBinderLogic, HomeBusinessInfoRvModel, AbstractFavorInTabBusinessItemBinder.ViewHolder> implements BinderLogic {
    /**
     * Page and component ids written onto every bound model, the component id as its decimal
     * string.
     */
    public static final String FAVOR_PAGE_ID = "favoritepage";
    public static final int COMPONENT_ID = 3333;

    /**
     * Scope used to build page options and reach the navigator when a row is opened; only the
     * three-argument constructor sets it.
     */
    public ScopeContext mScopeContext;

    /**
     * Leaves mScopeContext and the tracking delegate unset, so both must be supplied before a row
     * is bound or clicked.
     */
    public AbstractFavorInTabBusinessItemBinder(ItemDecorator itemDecorator) {
        super(itemDecorator);
    }

    public AbstractFavorInTabBusinessItemBinder(ScopeContext scopeContext, ItemDecorator itemDecorator, FavorBusinessOmegaInterface omegaInterface) {
        super(itemDecorator);
        mScopeContext = scopeContext;
        // Every tracking method of the binder logic forwards to this delegate, so it has to be in
        // place before the first bind.
        getBinderLogic().setBusinessOmegaInterface(omegaInterface);
    }

    @Override
    public Class<HomeBusinessInfoRvModel> bindDataType() {
        return HomeBusinessInfoRvModel.class;
    }

    @Override
    public void bind(ViewHolder holder, HomeBusinessInfoRvModel model) {
        // The cast holds because create always wraps a PermissionHandler as the item view.
        PermissionHandler permissionHandler = (PermissionHandler) holder.itemView;
        // A recycled holder may still be open from its previous row, so it starts closed.
        holder.mItemView.scrollTo(0, 0);
        holder.mIsDraggedOut = false;
        // Marking the model deletable is what lets ViewHolder.isMovable accept swipes on this row.
        model.mDeletable = true;
        model.mPageId = FAVOR_PAGE_ID;
        model.mComponentId = String.valueOf(COMPONENT_ID);
        permissionHandler.bindData(model, getBinderLogic());
        // Exposure is reported on every bind, so a row that is recycled and bound again reports
        // again.
        getBinderLogic().onOmegaBusinessSw(model);
    }

    @Override
    public ViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        PermissionHandler controller = new PermissionHandler(viewGroup.getContext());
        // This binder is the delete listener for every row it creates.
        controller.setOnFavorShopDeleteListener(this);
        return new ViewHolder(controller);
    }

    @NonNull
    @Override
    public AbstractFavorBusinessItemBinderLogic onCreateBinderLogic() {
        // An anonymous subclass of the inner implementation, which can read mScopeContext from the
        // enclosing binder.
        return new FavorBusinessItemBinderLogicImpl() {
        };
    }

    public abstract static class AbstractFavorBusinessItemBinderLogic
            extends BaseBinderLogic<BinderLogicModel>
            implements FavorBusinessOmegaInterface {
        public abstract void onItemClick(HomeBusinessInfoRvModel model);

        public abstract void setBusinessOmegaInterface(FavorBusinessOmegaInterface omegaInterface);

    }

    /**
     * Non-static so openBusinessHomePage can reach the enclosing binder's mScopeContext.
     */
    public class FavorBusinessItemBinderLogicImpl extends AbstractFavorBusinessItemBinderLogic {

        /**
         * Target of every tracking call; null until setBusinessOmegaInterface runs.
         */
        private FavorBusinessOmegaInterface mOmegaImpl;

        @Override
        public Class<BinderLogicModel> bindLogicRepoType() {
            return BinderLogicModel.class;
        }

        @Override
        public void onItemClick(HomeBusinessInfoRvModel model) {
            // Both tracking calls run before navigation, so they see the model before the shop
            // page is pushed.
            setOmegaGuideParam(model);
            onOmegaBusinessCk(model);
            openBusinessHomePage(model);
        }

        public void openBusinessHomePage(HomeBusinessInfoRvModel model) {
            Bundle bundle = new Bundle();
            bundle.putString("shopid", model.mShopId);
            //实例缓存给详情页
            bundle.putSerializable("shopinfoentity", HomeCacheManager.getInstance().getShopCache(model.mShopId));
            // The page is built with options from the binder's scope and pushed onto that scope's
            // navigator for a result, so mScopeContext must be non-null here.
            BusinessHomePage controller = PageFactory.newInstance(BusinessHomePage.class, bundle, AppDependencies.INSTANCE.pageOptions(mScopeContext));
            mScopeContext.getNavigator().pushForResult(controller);
        }

        @Override
        public String getBusinessBiData(HomeBusinessInfoRvModel model) {
            return mOmegaImpl.getBusinessBiData(model);
        }

        @Override
        public void onOmegaBusinessCk(HomeBusinessInfoRvModel model) {
            mOmegaImpl.onOmegaBusinessCk(model);
        }

        @Override
        public void setBusinessOmegaInterface(FavorBusinessOmegaInterface omegaInterface) {
            mOmegaImpl = omegaInterface;
        }

        @Override
        public void onOmegaBusinessSw(HomeBusinessInfoRvModel model) {
            mOmegaImpl.onOmegaBusinessSw(model);
        }

        @Override
        public void setOmegaGuideParam(HomeBusinessInfoRvModel model) {
            mOmegaImpl.setOmegaGuideParam(model);
        }
    }

    public interface FavorBusinessOmegaInterface {
        /**
         * 组装埋点BI数据
         *
         * @param model 数据模型
         */
        String getBusinessBiData(HomeBusinessInfoRvModel model);

        /**
         * 设置埋点引导模版
         *
         * @param model 数据模型
         */
        void setOmegaGuideParam(HomeBusinessInfoRvModel model);

        /**
         * 首页商家item点击埋点
         */
        void onOmegaBusinessCk(HomeBusinessInfoRvModel model);

        /**
         * 首页商家item展示埋点
         */
        void onOmegaBusinessSw(HomeBusinessInfoRvModel model);
    }

    public class ViewHolder extends ItemViewHolder<HomeBusinessInfoRvModel> {

        /**
         * Row content that is scrolled horizontally to slide aside and reveal mFavorDeleteView.
         */
        View mItemView;
        View mFavorDeleteView;

        /**
         * True once a finished swipe has left the row open; it changes when a snap animation
         * ends or when bind resets a rebound row.
         */
        private boolean mIsDraggedOut;
        /**
         * Set while the snap animation runs, so isMovable refuses a new swipe partway through.
         */
        private boolean mIsInAnimation;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = findViewById(R.id.customer_business_root_container);
            mFavorDeleteView = findViewById(R.id.customer_ib_favor_delete);
        }

        @Override
        public int getMoveDirections() {
            return 12;
        }

        @Override
        public boolean isMovable() {
            // A swipe starts only if the base class allows it, no snap animation is running and
            // bind marked the model deletable.
            return super.isMovable() && !mIsInAnimation && getItem().mDeletable;
        }

        @Override
        public void onMove(int state, float distance, int totalX, float lastDistance) {
            // State 4 drags a closed row open and state 8 drags an open row shut; each is ignored
            // in the other resting state. With a 200 px delete button and an open row, a distance
            // of 50 in state 8 scrolls to 150.
            switch (state) {
                case 4:
                    if (!mIsDraggedOut) {
                        mItemView.scrollTo((int) distance, 0);
                    }
                    break;
                case 8:
                    if (mIsDraggedOut) {
                        mItemView.scrollTo(getMaxMoveX() - (int) distance, 0);
                    }
                    break;
            }
        }

        @Override
        public int getMaxMoveX() {
            // The row opens exactly as far as the delete button is wide.
            return mFavorDeleteView.getWidth();
        }

        @Override
        public void onMoveFinished() {
            int maxMoveX = getMaxMoveX();
            int startValue = mItemView.getScrollX();
            boolean dragOut;
            // The threshold depends on where the row started: a closed row opens once dragged past
            // a quarter of the width, and an open row stays open only while still past three
            // quarters. With maxMoveX 200, a closed row at 60 passes 50 and opens; an open row
            // pulled back to 140 misses 150 and closes.
            if (mIsDraggedOut) {
                dragOut = startValue > maxMoveX * 3 / 4;
            } else {
                dragOut = startValue > maxMoveX / 4;
            }
            int endValue = 0;
            if (dragOut) {
                endValue = maxMoveX;
                // Drag-out tracking fires each time a swipe ends open, including when an already
                // open row settles open again.
                CollectionOmegaHelper.getInstance().onShopDragOut(getItem().mShopId);
            }
            // The snap runs from the current scroll to 0 or maxMoveX; mIsDraggedOut is updated
            // only when it ends.
            getRecoverAnimator(dragOut, startValue, endValue, maxMoveX).start();
        }

        public ValueAnimator getRecoverAnimator(final boolean dragOut, int startValue, int endValue, int maxMoveX) {
            ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
            // Duration scales with the distance left so the snap speed is constant, a full width
            // taking one second: from 60 to 200 with maxMoveX 200 gives 140*1000/200 = 700 ms.
            animator.setDuration(Math.abs(endValue - startValue) * 1000 / maxMoveX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame sets the row's horizontal scroll to the animated value.
                    mItemView.scrollTo((int) animation.getAnimatedValue(), 0);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsInAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsInAnimation = false;
                    // The new resting state is the dragOut captured when this animator was built.
                    mIsDraggedOut = dragOut;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return animator;
        }

    }
}
