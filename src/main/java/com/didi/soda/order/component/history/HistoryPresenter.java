/*
 * Loads the user's orders page by page over RPC into two recycler sections, current and past
 * orders, each with a header, plus a footer for loading, tips or the list end. requestOrders sends
 * the cursor and page index from HistoryPagingState. onOrdersLoaded fills the sections, then
 * updates the paging state and the footer or empty view. Item clicks come through a shared logic
 * unit that records the order id and opens the evaluate or order page. handleEvaluatedResult may
 * then show a rating prompt and clears that order's evaluation flag. On resume, the list reloads
 * when the user is near the top.
 */
package com.didi.soda.order.component.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.app.nova.skeleton.tools.Cancelable;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataItemManager;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.app.nova.support.view.recyclerview.view.layoutmanager.NovaGridLayoutManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.ComponentLogicUnitProvider;
import com.didi.soda.customer.base.binder.CustomerLogicUnit;
import com.didi.soda.customer.base.recycler.CustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.ICustomerRpcManager;
import com.didi.soda.customer.foundation.rpc.entity.HistoryItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.HistoryListEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.storage.AppConfigStorage;
import com.didi.soda.customer.foundation.storage.model.AppConfig;
import com.didi.soda.customer.foundation.util.ConfigUtil;
import com.didi.soda.customer.foundation.util.DialogUtil;
import com.didi.soda.customer.foundation.util.ResourceHelper;
import com.didi.soda.customer.foundation.util.SingletonFactory;
import com.didi.soda.customer.foundation.util.ToastUtil;
import com.didi.soda.order.binder.history.HistoryItemLogicRepo;
import com.didi.soda.order.binder.history.model.HistoryHeaderModel;
import com.didi.soda.order.binder.history.model.HistoryItemModel;
import com.didi.soda.order.binder.history.model.HistoryLoadModel;
import com.didi.soda.order.flutterpage.OrderPage;
import com.didi.soda.order.manager.prompt.EvaluatePromptManager;
import com.didi.soda.order.page.evaluate.OrderEvaluatePage;
import com.didichuxing.foundation.rpc.Rpc;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter extends CustomerRecyclerPresenter<HistoryListView> implements ComponentLogicUnitProvider {

    private ICustomerRpcManager rpcManager;
    private ChildDataItemManager<HistoryHeaderModel> currentOrderItem;
    private ChildDataListManager<HistoryItemModel> currentOrderList;
    /**
     * Mirrors the current-order rows, so onResume and refreshOnResume can count them without the
     * list manager.
     */
    private List<HistoryItemModel> currentOrders = new ArrayList<>();

    private ChildDataItemManager<HistoryHeaderModel> historyOrderItem;
    private ChildDataListManager<HistoryItemModel> historyOrderList;
    private List<HistoryItemModel> historyOrders = new ArrayList<>();
    private ChildDataItemManager<HistoryLoadModel> footItem;
    private HistoryLoadModel footModel;
    private HistoryPagingState pagingState;

    private CustomerLogicUnit logicUnit;

    private HistoryPromptManager promptManager;

    /**
     * Order id from the last item action. handleEvaluatedResult and clearEvaluatingFlag use it to
     * find that order.
     */
    private String orderId;

    /**
     * Cursor and page of the last request sent. loadMoreOrders skips a request for the same
     * position.
     */
    private String lastCursor = "-1";
    private int lastPage = -1;


    public void handleEvaluatedResult(@NonNull Bundle bundle) {
        // Runs only after an item action has set orderId and the returned bundle has
        // isEvaluatedResult set to true.
        if (!TextUtils.isEmpty(orderId) && bundle.getBoolean("isEvaluatedResult", false)) {
            final AppConfigStorage appConfigStorage = SingletonFactory.get(AppConfigStorage.class);
            AppConfig appConfig = appConfigStorage.getData();
            // Shows the prompt only if it was never tapped, the interval setting is non-zero, and
            // more than that many days have passed since it was last shown. For 3 days the
            // threshold is 3 × 86400 × 1000 = 259,200,000 ms.
            if (!appConfig.evaluatePromptClicked && ConfigUtil.getEvaluatePromptIntervalDays() != 0
                    && System.currentTimeMillis() - appConfig.lastEvaluatePromptTime > ConfigUtil.getEvaluatePromptIntervalDays() * 86400 * 1000) {
                // The show time is saved before the dialog opens, so the interval starts again
                // even if the prompt is dismissed.
                appConfig.lastEvaluatePromptTime = System.currentTimeMillis();
                appConfigStorage.setData(appConfig);
                promptManager.onPromptShown(orderId);
                final AppConfig config = appConfig;
                DialogUtil.showEvaluatePromptDialog(getContext(), getScopeContext().getNavigator(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is saved to storage, which stops any later prompt through the
                        // check above.
                        config.evaluatePromptClicked = true;
                        appConfigStorage.setData(config);
                        promptManager.onPromptClicked(orderId);
                        EvaluatePromptManager.onPromptClicked(getContext());
                    }
                });
            }
            // Runs whether or not the prompt was shown, so the evaluated order no longer asks for
            // evaluation.
            clearEvaluatingFlag();
        }
    }

    public void finishPage() {
        getScopeContext().getNavigator().finish();
    }

    public void loadMoreOrders() {
        // When no more pages exist, sets the footer to the no-more state and sends nothing.
        if (!pagingState.hasMore()) {
            footModel.state = 3;
            footModel.message = getContext().getResources().getString(R.string.customer_common_no_more);
            footItem.setItem(footModel);
            return;
        }
        // Skips when the paging position is the same as the one last requested, so repeated
        // load-more callbacks before the response arrives send only one request. retryLoad calls
        // requestOrders directly and does not go through this check.
        if (lastCursor.equals(pagingState.getCursor()) && lastPage == pagingState.getPageIndex()) {
            return;
        }
        requestOrders(false);
        footModel.state = 1;
        footModel.message = getContext().getResources().getString(R.string.customer_common_loading);
        footItem.setItem(footModel);
    }


    public void closePage() {
        promptManager.onPageClosed();
        getScopeContext().getNavigator().finish();
    }

    public void retryLoad() {
        // Requests the current paging position again without the first-page spinner, and removes
        // the footer.
        requestOrders(false);
        footItem.removeItem();
    }

    @Override
    public void initDataManagers() {
        super.initDataManagers();
        currentOrderItem = createChildDataItemManager();
        currentOrderList = createChildDataListManager();
        historyOrderItem = createChildDataItemManager();
        historyOrderList = createChildDataListManager();
        footItem = createChildDataItemManager();
        // The order of these managers sets the display order: current header, current rows,
        // history header, history rows, with the footer after them.
        addDataManagers(currentOrderItem, currentOrderList, historyOrderItem, historyOrderList);
        addFootDataManager(footItem);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        rpcManager = CustomerRpcManagerProxy.getInstance();
        pagingState = new HistoryPagingState();
        footModel = new HistoryLoadModel();
        // pagingState and footModel must exist before loadFirstPage, since the request and its
        // callbacks read them.
        promptManager = new HistoryPromptManager(getScopeContext());
        loadFirstPage();
    }

    @Override
    public CustomerLogicUnit provideComponentLogicUnit() {
        // Created lazily once and returned to every caller.
        if (logicUnit == null) {
            logicUnit = new CustomerLogicUnit() {
                @Override
                public void onBindLogic() {
                    // Subscribes in this presenter's scope. Each item event stores its order id
                    // before a page is chosen, and events of any other type only update orderId.
                    getLogic(HistoryItemLogicRepo.class).subscribe(HistoryPresenter.this.getScopeContext(),
                            (Action1<HistoryItemLogicRepo.HistoryItemLogicModel>) logicModel -> {
                        if (logicModel == null) {
                            return;
                        }
                        Bundle args = new Bundle();
                        orderId = logicModel.orderId;
                        // "addComment" opens the evaluate page and "viewOrder" opens the order
                        // page. Both are given the order id and pushed for a result.
                        if ("addComment".equals(logicModel.mType)) {
                            args.putString("orderid", orderId);
                            OrderEvaluatePage orderEvaluatePage = PageFactory.newInstance(OrderEvaluatePage.class, args);
                            HistoryPresenter.this.getScopeContext().getNavigator().pushForResult(orderEvaluatePage);
                        } else if ("viewOrder".equals(logicModel.mType)) {
                            args.putString("orderid", orderId);
                            args.putInt("from", 3);
                            args.putString("path", "/order_page");
                            final OrderPage newInstance = PageFactory.newInstance(OrderPage.class, args);
                            HistoryPresenter.this.getScopeContext().getNavigator().pushForResult(newInstance);
                        }
                    });
                }
            };
        }

        return logicUnit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt manager gets the current-order count before refreshOnResume may clear the
        // list.
        promptManager.onPageResumed(getScopeContext(), currentOrders.size());
        refreshOnResume();
    }

    private void clearEvaluatingFlag() {
        // Clears needEvaluate on the first row whose id matches orderId. It searches current rows
        // before history rows, stops at the first match, and writes the row back with set(i, item)
        // through the list manager.
        if (currentOrderList != null && currentOrderList.size() > 0) {
            for (int i = 0; i < currentOrderList.size(); i++) {
                if (currentOrderList.get(i) != null
                        && orderId.equals(currentOrderList.get(i).orderId)) {
                    HistoryItemModel item = currentOrderList.get(i);
                    item.needEvaluate = false;
                    currentOrderList.set(i, item);
                    return;
                }
            }
        }

        if (historyOrderList != null && historyOrderList.size() > 0) {
            for (int i = 0; i < historyOrderList.size(); i++) {
                if (historyOrderList.get(i) != null
                        && orderId.equals(historyOrderList.get(i).orderId)) {
                    HistoryItemModel item = historyOrderList.get(i);
                    item.needEvaluate = false;
                    historyOrderList.set(i, item);
                    return;
                }
            }
        }
    }

    private void refreshOnResume() {
        // Skipped while the paging state is still at its start position (empty cursor and page 0).
        if (!TextUtils.isEmpty(pagingState.getCursor()) || pagingState.getPageIndex() != 0) {
            NovaGridLayoutManager layoutManager = (NovaGridLayoutManager) getLogicView().getNovaRecyclerView()
                    .getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // Reloads from scratch only when current orders exist and the first visible position
            // is within their count. With 3 current orders, a first visible position from 0 to 3
            // resets paging, clears both sections and the footer, and requests the first page
            // again.
            if (currentOrders.size() > 0 && firstPosition <= currentOrders.size()) {
                pagingState.reset();
                currentOrders.clear();
                historyOrders.clear();
                footItem.removeItem();
                clearCurrentOrders();
                clearHistoryOrders();
                loadFirstPage();
            }
        }
    }

    private void loadFirstPage() {
        requestOrders(true);
    }

    private void requestOrders(final boolean isFirst) {
        // isFirst only controls the full-screen spinner; both cases share the callbacks below.
        if (isFirst) {
            getLogicView().showLoadingView();
        }
        lastCursor = pagingState.getCursor();
        lastPage = pagingState.getPageIndex();
        Rpc rpc = rpcManager.getHistoryOrders(pagingState.getCursor(), pagingState.getPageIndex(), new CustomerRpcCallback<HistoryListEntity>() {
            @Override
            public void onRpcFailure(SFRpcException e) {
                super.onRpcFailure(e);
                onLoadFailed(isFirst);
            }

            @Override
            public void onRpcSuccess(HistoryListEntity orderList, long i) {
                onOrdersLoaded(isFirst, orderList);
            }
        });
        // The Rpc is wrapped so that autoRelease can cancel it through Cancelable.
        autoRelease(new RpcCancelable(rpc));
    }

    private void onOrdersLoaded(boolean isFirst, HistoryListEntity orderList) {
        if (isFirst) {
            getLogicView().hideLoadingView();
        }
        // A null body only hides the spinner; the paging state and the footer stay unchanged.
        if (orderList == null) {
            return;
        }
        List<HistoryItemModel> models;
        // Current orders are taken only from the response to the start position (empty cursor,
        // page 0), and they replace any rows shown before.
        if (TextUtils.isEmpty(pagingState.getCursor()) && pagingState.getPageIndex() == 0) {
            if (orderList.orderWaiting != null && orderList.orderWaiting.size() > 0) {
                clearCurrentOrders();
                HistoryHeaderModel model = new HistoryHeaderModel(ResourceHelper.getString(R.string.customer_history_current), 1, false);
                currentOrderItem.setItem(model);
                models = toItemModels(orderList.orderWaiting);
                currentOrders.addAll(models);
                currentOrderList.set(models);
            }
        }

        // The first response that has past orders clears that section and adds its header, flagged
        // with whether current orders came in the same response. Later pages only append rows.
        if (!pagingState.hasHistoryHeader()) {
            if (orderList.orderDone != null && orderList.orderDone.size() > 0) {
                clearHistoryOrders();
                boolean hasCurrent = orderList.orderWaiting != null && orderList.orderWaiting.size() > 0;
                HistoryHeaderModel model = new HistoryHeaderModel(ResourceHelper.getString(R.string.customer_history_history), 2, hasCurrent);
                historyOrderItem.setItem(model);
                models = toItemModels(orderList.orderDone);
                historyOrders.addAll(models);
                historyOrderList.addAll(models);
            }
        } else {
            if (orderList.orderDone != null && orderList.orderDone.size() > 0) {
                models = toItemModels(orderList.orderDone);
                historyOrders.addAll(models);
                historyOrderList.addAll(models);
            }
        }
        // Runs after the section code above, which reads the paging state as it was for this
        // request.
        pagingState.update(orderList);
        updateFooter();
    }

    /**
     * A failure hides the list and shows the error view, whether or not it was the first page.
     */
    private void onLoadFailed(boolean isFirst) {
        if (isFirst) {
            getLogicView().hideLoadingView();
        }
        getLogicView().showNetworkError();
    }

    private void clearCurrentOrders() {
        currentOrderItem.removeItem();
        currentOrderList.clear();
    }

    private void clearHistoryOrders() {
        historyOrderItem.removeItem();
        historyOrderList.clear();
    }

    /**
     * With no orders, the full-screen empty view replaces the list: type 1 with
     * customer_order_go_buy when nothing more can load, otherwise type 2 with the paging tip. With
     * orders, the footer shows the end state when no more pages exist, or the tip state when
     * paging is not normal. The toast message is shown in every case except empty with nothing
     * more to load.
     */
    private void updateFooter() {
        if (!pagingState.hasOrders()) {
            if (!pagingState.hasMore()) {
                getLogicView().showAbnormalView(1, ResourceHelper.getString(R.string.customer_order_go_buy));
            } else {
                getLogicView().showAbnormalView(2, pagingState.getTipMessage());
                if (!TextUtils.isEmpty(pagingState.getToastMessage())) {
                    ToastUtil.showToast(getScopeContext(), pagingState.getToastMessage());
                }
            }
        } else {
            getLogicView().showRecyclerView();
            if (!pagingState.hasMore()) {
                footModel.state = 3;
                footModel.message = getContext().getResources().getString(R.string.customer_common_no_more);
                footItem.setItem(footModel);
            } else if (!pagingState.isNormal()) {
                footModel.state = 2;
                footModel.message = pagingState.getTipMessage();
                footItem.setItem(footModel);
            }

            if (!TextUtils.isEmpty(pagingState.getToastMessage())) {
                ToastUtil.showToast(getScopeContext(), pagingState.getToastMessage());
            }
        }
    }

    private List<HistoryItemModel> toItemModels(List<HistoryItemEntity> list) {
        List<HistoryItemModel> models = new ArrayList<>();
        for (HistoryItemEntity entity : list) {
            models.add(new HistoryItemModel(entity));
        }
        return models;
    }

    /**
     * Adapts an Rpc to Cancelable, so a pending request can be cancelled through the Cancelable
     * interface.
     */
    static class RpcCancelable implements Cancelable {
        Rpc mRpc;

        RpcCancelable(Rpc rpc) {
            this.mRpc = rpc;
        }

        @Override
        public void cancel() {
            mRpc.cancel();
        }
    }

    private void bindCancelable(ScopeContext context, Cancelable cancelable) {
        context.getLiveHandler().bind(cancelable);
    }
}
