/*
 * One cell of the combined category grid: a category (the upper, larger icon) and a secondary
 * category (the lower, smaller one), either of which may be missing.
 */
package com.didi.soda.home.kingkong.combine;

import com.didi.soda.home.kingkong.KingKongItemModel;
import com.didi.soda.home.kingkong.sub.SecondaryKingKongItemModel;

public class KingKongItemPair {

    private KingKongItemModel kingKongItem;
    private SecondaryKingKongItemModel secondaryItem;

    public KingKongItemModel getKingKongItem() {
        return kingKongItem;
    }

    public void setKingKongItem(KingKongItemModel kingKongItem) {
        this.kingKongItem = kingKongItem;
    }

    public SecondaryKingKongItemModel getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(SecondaryKingKongItemModel secondaryItem) {
        this.secondaryItem = secondaryItem;
    }
}
