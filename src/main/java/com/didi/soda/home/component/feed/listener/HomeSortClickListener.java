package com.didi.soda.home.component.feed.listener;

import androidx.annotation.NonNull;

public interface HomeSortClickListener {

    /**
     * 排序类型
     */
    enum  Type {

        /**
         * 推荐 1
         */
        RECOMMEND(1),
        /**
         * 时间 3
         */
        TIME(3),
        /**
         * 价格 4
         */
        PRICE(4);

        /**
         * Codes are 1, 3 and 4, not contiguous, so pass getValue() and never the ordinal.
         */
        private int mType;

        Type(int type) {
            this.mType = type;
        }

        public int getValue() {
            return mType;
        }
    }

    /**
     * 筛选结果回调
     *
     * @param pos 选择的排序
     */
    void onSortItemSelected(int pos);

    /**
     * 设置排序类型
     *
     * @param type 排序类型
     */
    void setSortType(@NonNull Type type);

    /**
     * 获取排序类型
     *
     * @return 返回排序类型
     */
    Type getSortType();

}
