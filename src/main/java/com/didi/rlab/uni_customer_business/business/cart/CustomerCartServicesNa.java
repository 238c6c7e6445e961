/*
 * Cart operations the host side provides. Each call identifies its target by strings and a long,
 * and most return nothing. The state check returns a boolean directly, while
 * synchronizingLocalData hands back its string later through the nested Result callback.
 */
package com.didi.rlab.uni_customer_business.business.cart;

public interface CustomerCartServicesNa {
    void fetchCartInfo(long j, String str);

    boolean getCartInShopDRNisEnable();

    void synchronizingLocalData(Result<String> result);

    void updateCutleryRemark(String str, String str2, long j, String str3);

    void updateItemSelectedType(String str, String str2, long j);

    void updateSku(String str, String str2, long j);

    public interface Result<T> {
        void success(T t);
    }
}
