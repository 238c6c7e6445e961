/*
 * The category grid's item click, as the grid outside Brazil names it: the same listener as the
 * Brazil grid's HomeNewKingKongItemAdapter.
 */
package com.didi.soda.home.kingkong;

public final class HomeKingKongItemAdapter {

    private HomeKingKongItemAdapter() {
    }

    public interface OnItemClickListener extends HomeNewKingKongItemAdapter.OnItemClickListener {
    }
}
