/*
 * The answer of the home index (/feed/indexV3), for its header part or its feed part: the address
 * the page was made for, the feed's components (one JSON object per card) and whether more pages
 * follow, the recommendation ids, and the page's settings (extConfig). unLoadFeed 1 on a header
 * means the page has no feed to load.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeEntity implements IEntity {

    private static final long serialVersionUID = 4512876093386001262L;

    @SerializedName("addrInfo")
    public AddrEntity mAddrEntity;
    @SerializedName("feed")
    public FeedEntity mFeedEntity;
    @SerializedName("header")
    public List<JsonObject> headerComponents;
    @SerializedName("recId")
    public String mRecId;
    public int unLoadFeed;
    public int pageType;
    public String reRankInfo;
    public ExtConfigEntity extConfig;

    public static class AddrEntity implements IEntity {

        private static final long serialVersionUID = -2214850950364163715L;

        private HomeAddressEntity homeAddress;

        public HomeAddressEntity getHomeAddress() {
            return homeAddress;
        }
    }

    /** The address the page was made for. */
    public static class HomeAddressEntity implements IEntity {

        private static final long serialVersionUID = 6048339915380772035L;

        public AddressEntity address;
    }

    public static class FeedEntity implements IEntity {

        private static final long serialVersionUID = -7020187730166930441L;

        private boolean hasMore;
        public List<JsonObject> components;

        public boolean getHasMore() {
            return hasMore;
        }
    }

    public static class ExtConfigEntity implements IEntity {

        private static final long serialVersionUID = 2779457011931127214L;

        public int feedConfigValue;
        public int feedPageSize;
        public int cacheTime;
        public int couponExpStyle;
    }
}
