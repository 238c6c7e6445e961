/*
 * The multi-level page's presenter: the content groups below a multi-level choice of the SKU page
 * (the bundle's subContents), with the sub-choices picked on it before (subNodes) chosen again.
 * Its groups follow the SKU page's rules (GoodsChoiceGroups). Confirming with a required group not
 * complete scrolls to that group and reminds of it; else the page closes with the choice's group and
 * id and the picked sub-choices as nodes, which the SKU page takes (GoodsPurchasePresenter.onPageResult).
 */
package com.didi.soda.goodsV2.component.multilevel;

import android.os.Bundle;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.entity.GoodsContentEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.goodsV2.helper.GoodsChoiceGroups;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;

import java.util.ArrayList;
import java.util.List;

import subitem.SubItemActionListener;

/**
 * On create it reads the opening bundle for the title, builds every group from the sub contents,
 * and selects again each node picked before. It then publishes the rows to its single list
 * manager. Every later change (expanding a group, a reminder, a changed selection) edits the state
 * held in mGroups first and then sets the whole row list again, so the list is always rebuilt from
 * that one source rather than patched.
 */
public class GoodsMultiLevelNewSkuPresenter extends AbstractCustomerRecyclerPresenter<GoodsMultiLevelNewSkuView>
        implements SubItemActionListener {

    /**
     * These keys name the bundle that SubItemBinderLogic fills when it opens this page, and also
     * the result bundle handed back on confirm.
     */
    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_SUB_ITEM_ID = "subItemId";
    public static final String KEY_NAME = "name";
    public static final String KEY_SUB_CONTENTS = "subContents";
    public static final String KEY_SUB_NODES = "subNodes";

    private ChildDataListManager<RecyclerModel> mList;
    /**
     * Holds the groups, their choice rows and the selection state; rows() is the flattened list
     * the recycler shows.
     */
    private final GoodsChoiceGroups mGroups = new GoodsChoiceGroups();

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mList = createChildDataListManager();
        addDataManager(mList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getScopeContext().getBundle();
        getLogicView().setTitle(bundle.getString(KEY_NAME, ""));
        // A missing list is treated as empty, so the page opens with no groups instead of failing.
        List<GoodsContentEntity> contents = (List<GoodsContentEntity>) bundle.getSerializable(KEY_SUB_CONTENTS);
        for (GoodsContentEntity content : contents == null ? new ArrayList<GoodsContentEntity>() : contents) {
            mGroups.add(content);
        }
        List<ItemNodeEntity> picked = (List<ItemNodeEntity>) bundle.getSerializable(KEY_SUB_NODES);
        for (ItemNodeEntity node : picked == null ? new ArrayList<ItemNodeEntity>() : picked) {
            // A node whose group or choice id is not among the groups gives null here and is
            // skipped. For example, a node for a choice no longer offered is dropped without
            // error.
            GoodsPurchaseSubItemRvModel row = mGroups.choice(node.contentId, node.id);
            if (row != null) {
                row.setSelected(true);
                // The group's state is recomputed after each selection, so counts and completeness
                // match the restored picks.
                mGroups.update(node.contentId);
                mGroups.contentRow(node.contentId).resetAnimation();
            }
        }
        mList.set(mGroups.rows());
    }

    public void onConfirmClick() {
        GoodsPurchaseContentRvModel unsatisfied = mGroups.remindUnsatisfied();
        // A non-null group is a required one not yet complete. The rows are republished so its
        // reminder shows, and the page scrolls to it instead of closing.
        if (unsatisfied != null) {
            mList.set(mGroups.rows());
            getLogicView().scrollToContent(mGroups.positionOf(unsatisfied.contentId));
            return;
        }
        ArrayList<ItemNodeEntity> nodes = new ArrayList<>();
        for (GoodsPurchaseSubItemRvModel row : mGroups.selected()) {
            nodes.add(new ItemNodeEntity(GoodsChoiceGroups.amountOf(row), 3, row.contentId, row.subItemId));
        }
        // The result repeats the content id and sub-item id this page was opened with, so the
        // receiving page can tell which multi-level choice the nodes belong to.
        Bundle bundle = getScopeContext().getBundle();
        Bundle result = new Bundle();
        result.putString(KEY_CONTENT_ID, bundle.getString(KEY_CONTENT_ID));
        result.putString(KEY_SUB_ITEM_ID, bundle.getString(KEY_SUB_ITEM_ID));
        result.putSerializable(KEY_SUB_NODES, nodes);
        getScopeContext().getNavigator().finish(result);
    }

    public boolean onContentExpand(String contentId, boolean expand) {
        GoodsPurchaseContentRvModel row = mGroups.contentRow(contentId);
        // An unknown group id changes nothing and reports false to the caller.
        if (row == null) {
            return false;
        }
        row.isExpanded = expand;
        mList.set(mGroups.rows());
        return true;
    }

    @Override
    public boolean canSubItemSelected(String contentId) {
        return mGroups.canSelect(contentId);
    }

    @Override
    public void resetSelectionState(String contentId, boolean isMultiLevel) {
        // isMultiLevel is not used here; the group's selections are cleared the same way in both
        // cases.
        mGroups.clear(contentId);
    }

    @Override
    public void showRemindAnimation(String contentId) {
        GoodsPurchaseContentRvModel row = mGroups.contentRow(contentId);
        // The reminder is shown only for a group that exists; an unknown id leaves the list as it
        // was.
        if (row != null) {
            row.animation = GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND;
            mList.set(mGroups.rows());
        }
    }

    @Override
    public void onSelectionStateChanged(String contentId, String subItemId, boolean selected, boolean fromUser) {
        // Only the group id is used: the group's state is recomputed from its rows, whatever the
        // sub-item, the selected flag or fromUser.
        mGroups.update(contentId);
        mList.set(mGroups.rows());
    }

    /**
     * Both callbacks are left empty, so a nested multi-level request or a shown tag has no effect
     * on this page.
     */
    @Override
    public void onGoMultiLevelPageEvent() {
    }

    @Override
    public void trackRecommondTagShow(String contentId, String subItemId) {
    }
}
