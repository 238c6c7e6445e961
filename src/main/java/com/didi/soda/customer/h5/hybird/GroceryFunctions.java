/*
 * Static handlers that turn JSON or message payloads from H5 pages into calls on the cart, bill
 * and statistics managers. Each method reads fields with the org.json opt getters, so absent keys
 * become empty strings, 0 or null instead of exceptions, then builds a params object for a manager
 * fetched from CustomerManagerLoader or RepoFactory. The class keeps no state of its own.
 * handleCartGuide adds entries to the shared CartGuideDataManager and handleOrderAgain removes
 * them, and setItemAmount chooses between two cart calls depending on whether an mduId is present.
 */
package com.didi.soda.customer.h5.hybird;

import android.text.TextUtils;

import com.didi.soda.cart.model.SetItemAmountParams;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.cart.omega.CartGuideDataManager;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.bill.BillDelItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.bill.BillUpdateParams;
import com.didi.soda.customer.foundation.rpc.net.TypeUtil;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.order.history.order_again.OrderAgainStore;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import statistics.PageStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

import manager.CartManager;
import manager.Router2;

import hybrid.H5Message;

public class GroceryFunctions {

    /**
     * Records the shop for the order-again flow, then walks the items and drops from the cart
     * guide each item whose amount is 0.
     */
    public static void handleOrderAgain(JSONObject paramsJson) {
        String ShopId = paramsJson.optString("shopId");
        JSONArray itemsJson = paramsJson.optJSONArray("items");
        // Stored before the item loop, so it happens even when "items" is absent; a missing
        // "shopId" is stored as an empty string.
        RepoFactory.getRepo(OrderAgainStore.class).setValue(ShopId);

        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject obj = itemsJson.optJSONObject(i);
                String itemId = obj.optString("itemId");
                int amount = obj.optInt("amount");
                // optInt defaults to 0, so an item such as {"itemId":"a"} with no "amount" key is
                // also removed from the guide items.
                if (amount == 0) {
                    CartGuideDataManager.Companion.getInstance().removeGuideItem(ShopId, itemId);
                }
            }
        }
    }

    public static Map<String, Object> getCommonParams() {
        return PageStatistics.getStatisticsParams();
    }

    /**
     * Wraps the bill id in a BillDelItemEntity and hands it to the Router2 manager; no check is
     * made here on an empty id.
     */
    public static void deleteBillItem(String billId) {
        CustomerManagerLoader.getManager(Router2.class).deleteBillItem(new BillDelItemEntity(billId));
    }

    /**
     * The page's "cartId" is used as the bill id. The node list is deserialized, and the request
     * is sent to the Router2 manager with a fixed amount.
     */
    public static void updateBill(JSONObject paramsJson) {
        String billId = paramsJson.optString("cartId");
        String storeId = paramsJson.optString("shopId");
        String mduId = paramsJson.optString("mduId");
        int buyType = paramsJson.optInt("buyType");
        int replacementType = paramsJson.optInt("replacementType");
        String preselectionItemId = paramsJson.optString("preselectionItemId");
        JSONArray node = paramsJson.optJSONArray("nodeList");
        // A parameterized ArrayList<ItemNodeEntity> type is built so that Gson creates
        // ItemNodeEntity elements; with the raw ArrayList type, Gson would produce generic maps.
        Type type = new TypeUtil.ParameterizedTypeImpl(null, ArrayList.class, ItemNodeEntity.class);
        ArrayList<ItemNodeEntity> nodeEntity = (ArrayList<ItemNodeEntity>) GsonUtil.fromJson(node == null ? null : node.toString(), type);
        // The amount is always 0 for a bill update; no "amount" key is read from the JSON here.
        int amount = 0;

        BillUpdateParams billRefreshParams = new BillUpdateParams(billId, storeId, mduId, nodeEntity, amount, replacementType, preselectionItemId);
        // buyType is set after construction because the BillUpdateParams constructor does not take
        // it.
        billRefreshParams.setBuyType(buyType);
        CustomerManagerLoader.getManager(Router2.class).updateBill(billRefreshParams);
    }

    /**
     * Copies the four recommendation and location values into PageStatistics, then registers the
     * item as a cart-guide item. The statistics are updated even when the item is not registered,
     * and a missing key gives null from HashMap.get.
     */
    public static void handleCartGuide(H5Message message) {
        HashMap<String, String> h5Params = message.params;
        if (h5Params != null) {
            PageStatistics.setLv1RecId(h5Params.get("lv1_recid"));
            PageStatistics.setLv1Location(h5Params.get("lv1_location"));
            PageStatistics.setLv3Location(h5Params.get("lv3_location"));
            PageStatistics.setLv3RecId(h5Params.get("lv3_recid"));
        }
        // The guide item is added only when both the item id and the shop id are non-empty.
        if (TextUtils.isEmpty(message.itemId) || TextUtils.isEmpty(message.shopId)) return;
        CartGuideDataManager.Companion.getInstance().addGuideItem(message.shopId, message.itemId);
    }

    public static void refreshGlobalCart() {
        CustomerManagerLoader.getManager(CartManager.class).triggerRefreshGlobalCartList();
    }

    /**
     * Sends an item amount change from H5 to the cart. With no mduId, it builds a SetItemParams
     * that carries the wine, tobacco and sex-product flags and calls setItem. Otherwise, it builds
     * a SetItemAmountParams around that mduId and calls setItemAmount.
     */
    public static void setItemAmount(JSONObject itemAmountJson) {
        String billId = itemAmountJson.optString("cartId");
        String storeId = itemAmountJson.optString("shopId");
        String mduId = itemAmountJson.optString("mduId");
        String itemId = itemAmountJson.optString("itemId");
        String itemUniqKey = itemAmountJson.optString("itemUniqKey");
        int amount = itemAmountJson.optInt("amount");
        int buyType = itemAmountJson.optInt("buyType");
        int replacementType = itemAmountJson.optInt("replacementType");
        String preselectionItemId = itemAmountJson.optString("preselectionItemId");
        String sourceNativeName = itemAmountJson.optString("fromNativePage");
        int constrainWine = itemAmountJson.optInt("cHasWine");
        int constrainTobacco = itemAmountJson.optInt("cHasTobacco");
        int constrainSex = itemAmountJson.optInt("cHasSexProduct");
        int constrainTobaccoTypeConfirm = itemAmountJson.optInt("tobaccoConfirm");
        int constrainWinTypeConfirm = itemAmountJson.optInt("wineConfirm");

        // A missing "mduId" gives an empty string and takes this branch. buyType, replacementType
        // and preselectionItemId are used only in the else branch.
        if (TextUtils.isEmpty(mduId)) {
            String sessionId = CustomerManagerLoader.getManager(CartManager.class).getSessionId(storeId);
            // This branch defaults a missing session id to "0", while the else branch defaults it
            // to an empty string.
            if (sessionId == null) sessionId = "0";
            // The tobacco and sex-product values travel in the extra map. The wine value and wine
            // confirmation are passed as constructor arguments instead.
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("cHasTobacco", constrainTobacco);
            extraParams.put("cHasSexProduct", constrainSex);
            extraParams.put("tobaccoConfirm", constrainTobaccoTypeConfirm);
            JSONArray node = itemAmountJson.optJSONArray("nodeList");
            // The anonymous TypeToken subclass captures the full List<ItemNodeEntity> type, so
            // Gson builds typed elements.
            Type type = new TypeToken<List<ItemNodeEntity>>() {
            }.getType();
            List<ItemNodeEntity> nodeEntity = GsonUtil.fromJson(node == null ? null : node.toString(), type);
            // false, the empty string and null are fixed argument values. mduId is passed through
            // even though it is empty on this path.
            SetItemParams setItemParams = new SetItemParams(storeId, itemId, itemUniqKey, false, amount,
                    nodeEntity,
                    billId, mduId, Integer.valueOf(constrainWinTypeConfirm), sessionId, "", null, Integer.valueOf(constrainWine));
            setItemParams.setExtraParams(extraParams);
            setItemParams.setUpdateSkuFromH5(true);
            CustomerManagerLoader.getManager(CartManager.class).setItem(setItemParams);
        } else {
            SetItemAmountParams.Content content = new SetItemAmountParams.Content(mduId, amount);
            content.setBuyType(buyType);
            content.setReplacementType(replacementType);
            content.setPreselectionItemId(preselectionItemId);
            String sessionId = CustomerManagerLoader.getManager(CartManager.class).getSessionId(storeId);
            if (sessionId == null) sessionId = "";
            SetItemAmountParams setItemAmountParams = new SetItemAmountParams(storeId, itemId, itemUniqKey, billId, content, sessionId, "", null);
            // The SKU scene is set to 1 only when "fromNativePage" is exactly
            // "globalCartFlutterPage"; any other value, or none, leaves it unset.
            if (TextUtils.equals(sourceNativeName, "globalCartFlutterPage")) {
                setItemAmountParams.setSkuScene(1);
            }
            setItemAmountParams.setUpdateSkuFromH5(true);
            CustomerManagerLoader.getManager(CartManager.class).setItemAmount(setItemAmountParams);
        }
    }
}
