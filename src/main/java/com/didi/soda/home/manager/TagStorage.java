/*
 * A CustomerStorage typed for TagEntity, with one public string key constant named for king kong
 * tag exposure.
 */
package com.didi.soda.home.manager;

import com.didi.soda.customer.foundation.rpc.entity.TagEntity;
import com.didi.soda.customer.foundation.storage.CustomerStorage;

public class TagStorage extends CustomerStorage<TagEntity> {

    public static final String KING_KONG_TAG_EXPOSURE_KEY = "key_king_kong_tag_exposure";

}
