/*
 * Renders a category header row in a goods list and hides it entirely when the model says the name
 * should not be shown. bind hands the model to ViewHolder.bind, then always calls the subclass
 * hook onBind, even for a hidden row. ViewHolder.bind first decides visibility through
 * bindNotShow. If the row is shown, it sets the name, with a combo icon prefix when the model is a
 * combo. It then applies one of three spacing styles, chosen by the global new-style flag and
 * item.isFirst. Finally it shows or hides the description and tag lines.
 */
package com.didi.soda.business.binder.home;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.rfusion.dimension.R;
import com.didi.rfusion.utils.RFFontUtils;
import com.didi.soda.business.model.BusinessCategoryRvModel;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.util.DpSizeSpan;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;

public abstract class AbstractGoBusinessCategoryItemBinder extends ItemBinder<BusinessCategoryRvModel, AbstractGoBusinessCategoryItemBinder.ViewHolder> {
    /**
     * Read once when the binder is created; used as the bottom padding in the spacing styles when
     * a category has no display goods.
     */
    int bottomPadding = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_40);

    @Override
    public Class<BusinessCategoryRvModel> bindDataType() {
        return BusinessCategoryRvModel.class;
    }

    @Override
    public void bind(ViewHolder holder, BusinessCategoryRvModel item) {
        // The holder is filled before the hook runs, so onBind can rely on the row's views already
        // reflecting this item.
        holder.bind(item);
        onBind(item);
    }

    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(com.didi.soda.customer.R.layout.customer_binder_go_business_home_category, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Called on every bind after the holder is filled, whether or not the row ended up visible.
     */
    public abstract void onBind(BusinessCategoryRvModel item);


    public class ViewHolder extends ItemViewHolder<BusinessCategoryRvModel> {
        TextView mCategoryNameTv;
        public TextView mCategoryDescTv;
        public TextView mCategoryTagTv;
        public BusinessCategoryRvModel item;
        public ViewHolder(View view) {
            super(view);
            mCategoryNameTv = view.findViewById(com.didi.soda.customer.R.id.customer_tv_business_home_category_name);
            mCategoryDescTv = view.findViewById(com.didi.soda.customer.R.id.customer_tv_business_home_category_desc);
            mCategoryTagTv = view.findViewById(com.didi.soda.customer.R.id.customer_tv_business_home_category_tag);
        }

        /**
         * Returns true only when item.isShowCateName is 1, meaning bind should go on to fill the
         * row. It reads the item field, so this.item must be assigned before the call. Holders are
         * recycled, so both branches write the height explicitly. The shown branch restores
         * WRAP_CONTENT after an earlier collapse to 0, and the hidden branch collapses a row that
         * was previously shown.
         */
        private Boolean bindNotShow(){
                if (item.isShowCateName == 1){
                itemView.getRootView().setVisibility(View.VISIBLE);
                if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    itemView.setLayoutParams(params);
                }
                return true;
            } else {
                // Visibility GONE alone would still leave the item's margins and padding in the
                // list, so height, top and bottom margins and padding are all zeroed as well.
                if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    params.height = 0;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    itemView.setLayoutParams(params);
                }
                itemView.getRootView().setPadding(0, 0, 0,0);
                itemView.getRootView().setVisibility(View.GONE);
                return false;
            }
        }

        public void bind(BusinessCategoryRvModel item) {
            // Stored first because bindNotShow reads this field rather than taking a parameter.
            this.item = item;
            if (!bindNotShow()) return;
            // Combo name is built as icon glyph, a space, then the name. The glyph gets the icon
            // typeface at size 20 via DpSizeSpan, and the name gets an extra-bold CustomTypefaceSpan.
            // The view's base font is set to MEDIUM, so only the separating space uses it.
            if (item.mIsCombo) {
                ServiceLocator.getService(IToolsService.class).setFontType(mCategoryNameTv, IToolsService.FontType.MEDIUM);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString spannableString = new SpannableString(ResourceUtils.getString(com.didi.rfusion.R.string.rf_icon_v3_outlined_combo));
                spannableString.setSpan(new CustomTypefaceSpan(RFFontUtils.getIconTypeface(itemView.getContext())), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new DpSizeSpan(20), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
                spannableStringBuilder.append(" ");
                SpannableString spannableString2 = new SpannableString(item.mCategoryName);
                Typeface font = ServiceLocator.getService(IToolsService.class).getTypeface(IToolsService.FontType.EXTRA_BOLD);
                // The span covers exactly the name's characters inside spannableString2,
                // independent of the glyph length already in the builder.
                spannableString2.setSpan(new CustomTypefaceSpan(font), 0, item.mCategoryName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString2);
                mCategoryNameTv.setText(spannableStringBuilder);
            } else {
                ServiceLocator.getService(IToolsService.class).setFontType(mCategoryNameTv, IToolsService.FontType.EXTRA_BOLD);
                mCategoryNameTv.setText(item.mCategoryName);
            }
            // The new style ignores isFirst and only sets top margin and text size. The older
            // style picks first versus later categories, which differ in top padding and margin.
            if (GlobalContext.isNewStyle()) {
                bindBrCommonStyle();
            } else {
                if (item.isFirst) {
                    bindFirstStyle(item);
                } else {
                    bindCommonStyle(item);
                }
            }

            // Set explicitly because a recycled holder may come from a hidden row.
            mCategoryNameTv.setVisibility(View.VISIBLE);

            // An empty or null description hides the line instead of leaving an empty gap; the
            // subtitle below follows the same rule.
            if (TextUtils.isEmpty(item.mCategoryDesc)) {
                mCategoryDescTv.setVisibility(View.GONE);
            } else {
                mCategoryDescTv.setText(item.mCategoryDesc);
                mCategoryDescTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.mCateSubTitle)) {
                mCategoryTagTv.setVisibility(View.GONE);
            } else {
                mCategoryTagTv.setText(item.mCateSubTitle);
                mCategoryTagTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets only the top margin (go_dimen_60) and a pixel text size (go_dimen_36). Padding and
         * bottom margin are not touched here, so they keep whatever the view already had.
         */
        public void bindBrCommonStyle() {
            // 间隔
            if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_60);
                itemView.setLayoutParams(params);
            }
            if (mCategoryNameTv != null) {
                mCategoryNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_36));

            }
        }

        /**
         * 非首个分类
         * */
        public void bindCommonStyle(BusinessCategoryRvModel item) {
            // Spacing depends on whether the category has goods to show. With goods, top padding
            // is customer_40px and both bottom padding and bottom margin are 0, so the goods
            // follow directly. Without goods, top padding is customer_72px, bottom padding is
            // bottomPadding and bottom margin is rf_dimen_20. The new style counts
            // getAllDisplayGoods, while the older one counts getAllDyDisplayGoods.
            if (GlobalContext.isNewStyle()) {
                if (item.getAllDisplayGoods() != null && item.getAllDisplayGoods().size() > 0) {
                    int topMargin = ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_40px);
                    itemView.getRootView().setPadding(0, topMargin, 0, 0);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.bottomMargin = 0;
                        itemView.setLayoutParams(params);
                    }

                } else {
                    itemView.getRootView().setPadding(0, ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_72px), 0, bottomPadding);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_20);
                        itemView.setLayoutParams(params);
                    }
                }
            } else {
                if (item.getAllDyDisplayGoods() != null && item.getAllDyDisplayGoods().size() > 0) {
                    int topMargin = ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_40px);
                    itemView.getRootView().setPadding(0, topMargin, 0, 0);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.topMargin = 0;
                        params.bottomMargin = 0;
                        itemView.setLayoutParams(params);
                    }
                } else {
                    itemView.getRootView().setPadding(0, ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_72px), 0, bottomPadding);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.topMargin = 0;
                        params.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_20);
                        itemView.setLayoutParams(params);
                    }
                }
            }
        }

        /**
         * 首个分类
         * */
        public void bindFirstStyle(BusinessCategoryRvModel item) {
            // The first category always gets go_dimen_64 top padding. With goods, it also gets a
            // go_dimen_40 top margin and a zero bottom margin. Without goods, bottomPadding is
            // added below.
            int topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
            if (GlobalContext.isNewStyle()) {
                if (item.getAllDisplayGoods() != null && item.getAllDisplayGoods().size() > 0) {
                    itemView.getRootView().setPadding(0, topMargin, 0, 0);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
                        params.bottomMargin = 0;
                        itemView.setLayoutParams(params);
                    }
                } else {
                    itemView.getRootView().setPadding(0, topMargin, 0, bottomPadding);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        if (!GlobalContext.isNewStyle()) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                            params.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_20);
                            itemView.setLayoutParams(params);
                        }
                    }
                }
            } else {
                // Same rules as the branch above, but goods are counted from getAllDyDisplayGoods.
                if (item.getAllDyDisplayGoods() != null && item.getAllDyDisplayGoods().size() > 0) {
                    itemView.getRootView().setPadding(0, topMargin, 0, 0);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40);
                        params.bottomMargin = 0;
                        itemView.setLayoutParams(params);
                    }
                } else {
                    itemView.getRootView().setPadding(0, topMargin, 0, bottomPadding);
                    if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams && !GlobalContext.isNewStyle()) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        params.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_20);
                        itemView.setLayoutParams(params);
                    }
                }
            }
        }
    }
}
