/*
 * Lists the cart operations that native code performs for Flutter, each bound to its own channel
 * by CustomerCartListServicesNaRegister.
 */
package com.didi.rlab.uni_customer_business.business.cartList;

public interface CustomerCartListServicesNa {

  /* sku 信息 */
  void updateSku(String skuInfoJsonString, String bizParams, long changeNum);

  /* 修改餐具信息 */
  void updateCutleryRemark(String cartId, String encryptParam, String remark);

  /** 删除购物车商品 */
  void deleteCartItem(String itemIdJson);

  /** 拿全局购物车 check box 切换状态 */
  void getGlobalCartToggleType(Result<Long> result);

  /** 请求全局购物车数据列表（标准购物车从页面拉） */
  void requestGlobalCartListData();

  /** 加载购物车列表，用于分页拉取 */
  void requestGlobalCartListWithPage(long page, String cartId);

  /**
   * Callback the implementation calls to hand back a value later, such as the toggle type.
   */
  interface Result<T> {
    void success(T result);
  }
}
