/*
 * The shop page's header (BusinessDyHomeHeaderView, BusinessDyHeaderViewSaver): the header's data
 * as the shop index gives it (headerData: labels, logo, name, ratings, delivery and pick-up
 * options) and the shop itself (b), whose evaluateRating the reviews entry shows. Which part of
 * the shop's detail a header tap opens (BusinessDetailTab) and from where (BusinessDetailEntranceType).
 */
package com.didi.soda.business.model;

import com.didi.soda.customer.foundation.rpc.entity.BusinessEvaluateEntranceEntity;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;

import java.util.List;

public class BusinessHeaderComponentModel {

    public HeaderData headerData;
    /** The shop as the index gave it. */
    public BusinessInfoEntity b;

    public BusinessHeaderComponentModel(HeaderData headerData, BusinessInfoEntity shop) {
        this.headerData = headerData;
        this.b = shop;
    }

    public enum BusinessDetailTab {
        BusinessDetail, BusinessEvaluate
    }

    public enum BusinessDetailEntranceType {
        EntranceTypeTitle, EntranceTypeIcon, EntranceTypeMore
    }

    public static class HeaderData implements IEntity {
        private static final long serialVersionUID = 5120938346513726201L;

        public String shopId;
        public String shopName;
        public String logo;
        public int cShopStatus;
        /** The top labels, left then right; without them superscript (left) and rankingInfoV2 (right). */
        public List<LabelModel> superscriptList;
        public LabelModel superscript;
        public LabelModel rankingInfoV2;
        public SuperScriptEntity surchargeShopLabel;
        public List<RatingModel> rating;
        public BusinessEvaluateEntranceEntity evaluationEntrance;
        /** Delivery: the first entry is the delivery's time, fee and on-time promise. */
        public List<FulfillmentV4Model> fulfillmentV4;
        public TipModel fulfillmentTipV2;
        /** Pick-up and the other ways to get the order, one cell each. */
        public List<FulfillmentV5Model> fulfillmentV5;

        public boolean isRatingEmpty() {
            return rating == null || rating.isEmpty();
        }

        /** Whether a rating is the shop's star score (dataStyle 1). */
        public boolean hasRatingScore() {
            for (int i = 0; rating != null && i < rating.size(); i++) {
                if (rating.get(i) != null && rating.get(i).dataStyle == RatingModel.STYLE_STAR) {
                    return true;
                }
            }
            return false;
        }

        /** Whether the ratings lead to the shop's reviews (an evaluation entrance of some kind). */
        public boolean checkEvaluationEntrance() {
            return evaluationEntrance != null && evaluationEntrance.isEntrance > 0;
        }
    }

    public static class LabelModel implements IEntity {
        private static final long serialVersionUID = -3038154170942268173L;

        public String imgUrl;
        public String content;
        public String icon;
        public String desc;
        public String bgColor;
        public ComBiLog comBiLog;
    }

    public static class ComBiLog implements IEntity {
        private static final long serialVersionUID = 7415316404541120584L;

        public String shopLongTagType;
    }

    public static class RatingModel implements IEntity {
        private static final long serialVersionUID = -6871563460123963045L;
        public static final int STYLE_STAR = 1;

        /** Its place in the header's rating row. */
        public int index;
        public int dataStyle;
        public String content;
        public String desc;
    }

    public static class InfoModel implements IEntity {
        private static final long serialVersionUID = 2046158427431587650L;

        public String content;
        public String icon;
        public String iconUrl;
        public String link;
        public int displayStyle;
        public int isHighLight;
    }

    public static class TipModel implements IEntity {
        private static final long serialVersionUID = -1150484416939021838L;

        public String content;
        public InfoModel couponInfo;
    }

    public static class FulfillmentV4Model implements IEntity {
        private static final long serialVersionUID = 8734092211683040533L;

        public InfoModel titleInfo;
        public InfoModel contentInfo;
        public InfoModel oriPriceInfo;
        public InfoModel timePromiseInfo;
    }

    public static class FulfillmentV5Model implements IEntity {
        private static final long serialVersionUID = -2719480139165442627L;

        public int type;
        public String link;
        public InfoModel iconInfo;
        public InfoModel titleInfo;
        public InfoModel contentInfo;
        public InfoModel descInfo;
    }
}
