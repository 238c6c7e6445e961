/*
 * Carries user actions from history list items upstream as the value of a Repo. Each value is a
 * HistoryItemLogicModel built by one of two factories, which pair a logic type string with an
 * order id. HistoryItemView sets a value when an item is tapped or its add-comment button is
 * clicked, and readers tell the two requests apart by logicType.
 */
package com.didi.soda.order.binder.history;

import com.didi.app.nova.skeleton.repo.Repo;
import com.didi.soda.home.binder.HomeShowAllItemLogic;

/**
 * Description：数据上游统一的数据源
 */
public class HistoryItemLogicRepo extends Repo<HistoryItemLogicRepo.HistoryItemLogicModel> {

    public static class HistoryItemLogicModel extends HomeShowAllItemLogic.LogicModel {

        public static final String LOGIC_TYPE_VIEW_ORDER = "viewOrder";

        /**
         * Filled only by the two factories; null when a model is built through the public
         * constructor directly.
         */
        public String orderId;

        public HistoryItemLogicModel(String logicType) {
            super(logicType);
        }

        /**
         * Builds a request to open the order with this id, tagged viewOrder.
         */
        public static HistoryItemLogicModel newViewOrder(String orderId) {
            HistoryItemLogicModel model = new HistoryItemLogicModel(LOGIC_TYPE_VIEW_ORDER);
            model.orderId = orderId;
            return model;
        }

        public static final String LOGIC_TYPE_ADD_COMMENT = "addComment";

        /**
         * Builds a request to add a comment to the order with this id, tagged addComment.
         */
        public static HistoryItemLogicModel newAddComment(String orderId) {
            HistoryItemLogicModel model = new HistoryItemLogicModel(LOGIC_TYPE_ADD_COMMENT);
            model.orderId = orderId;
            return model;
        }
    }

}
