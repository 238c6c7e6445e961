/*
 * One icon of the secondary category row (the smaller categories under the grid, or the lower half
 * of a combined grid cell): a category item like the grid's own, from its CategoryEntity.
 */
package com.didi.soda.home.kingkong.sub

import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.kingkong.KingKongItemModel

class SecondaryKingKongItemModel(categoryEntity: CategoryEntity, payload: FeedPayload) : KingKongItemModel(categoryEntity, payload)
