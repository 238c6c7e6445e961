/*
 * Fills the header row of a goods purchase list from a GoodsPurchaseHeaderRvModel, as a
 * RecyclerView item binder. bind is the entry point. It derives the goods state, then fills the
 * views in a fixed order: image, evaluation, sales-rank tags, name, subtitle, price bar, alcohol
 * notice, ribbon, container offsets and padding, and finally the last-purchase reminder. It ends
 * by calling the subclass hook onBind. Holders are recycled, so each step sets visibility, text
 * and layout values on both sides of its branch, and nothing from a previous item carries over.
 * Subclasses implement three abstract hooks: one for the finished bind, one for toggling the
 * last-purchase check, and one for tapping the activity tag; the toggle state itself is stored on
 * the model.
 */
package com.didi.soda.goodsV2.binder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.image.ImageRequestListener;
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;
import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.rfusion.widget.RFIconView;
import com.didi.soda.business.manager.BusinessDataHelper;
import com.didi.soda.business.utils.CustomerBackgroundColorSpan;
import com.didi.soda.business.utils.CustomerBusinessCommonUtils;
import com.didi.soda.business.utils.CustomerCommonSpanUtils;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan;
import com.didi.soda.customer.foundation.util.DrawableUtils;
import com.didi.soda.customer.foundation.util.FlyImageLoader;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.goodsV2.GoodsStateBarV2;
import com.didi.soda.customer.widget.ribbon.RibbonLayoutV2;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;

import java.util.List;

public abstract class AbstractGoodsPurchaseHeaderBinderNewSku extends
        ItemBinder<GoodsPurchaseHeaderRvModel, AbstractGoodsPurchaseHeaderBinderNewSku.ViewHolder> {
    /**
     * Log tag passed to LogErrorHelper when resolving the evaluation icon throws.
     */
    public static final String TAG = "AbstractGoodsPurchaseHeaderBinderV2";
    public static final int MAX_TAGS = 3;

    /**
     * Declares the model class this binder handles, so the binder framework can pair
     * GoodsPurchaseHeaderRvModel rows with it.
     */
    @Override
    public Class<GoodsPurchaseHeaderRvModel> bindDataType() {
        return GoodsPurchaseHeaderRvModel.class;
    }

    /**
     * Each numbered step below owns a group of views. firstBottomPadding is set by the image step
     * and read again by the ribbon step, so the image step has to run first.
     */
    @Override
    public void bind(final ViewHolder holder, final GoodsPurchaseHeaderRvModel model) {
        // The combined state of item, sold and shop status decides whether an empty image URL gets
        // a placeholder, and it is also handed to the state bar together with the activity tags.
        GoodsItemState goodsStatus = GoodsDataHelper.getGoodsItemState(model.itemStatus, model.soldStatus, model.shopBizStatus);
        //1 商品图片的处理
        int firstBottomPadding = 0;
        // With a null or empty URL no image load runs, so nothing would hide the mask later; it is
        // hidden here at once. The goods state then chooses between a gray placeholder and no
        // image at all.
        if (TextUtils.isEmpty(model.imageUrl)) {
            // 没有传图，要做兼容
            holder.mGoodsMask.setVisibility(View.GONE);
            if (GoodsDataHelper.needShowPlaceholder(goodsStatus)) {

                holder.mGoodsName.setVisibility(View.VISIBLE);
                holder.mGoodsImg.setVisibility(View.VISIBLE);

                // The placeholder drawable is rounded with a 4dp corner radius converted to pixels
                // for this context.
                Context context = holder.mGoodsImg.getContext();
                // 灰色占位图（空图片）
                holder.mGoodsImg.setImageDrawable(DrawableUtils.getRoundedDrawable(context, R.drawable.customer_skin_img_placeholder_x75,
                        DisplayUtils.dip2px(
                                context, 4)));

                // The image takes space, so the header container is later pulled up by this height
                // (see the topMargin math below). When the image is hidden the value stays 0 and
                // no pull-up happens.
                firstBottomPadding = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
            } else {
                holder.mGoodsName.setVisibility(View.VISIBLE);
                holder.mGoodsImg.setVisibility(View.GONE);
                firstBottomPadding = 0;
            }

        } else {
            holder.mGoodsName.setVisibility(View.VISIBLE);
            holder.mGoodsImg.setVisibility(View.VISIBLE);

            // With a URL the image is always shown and the same go_dimen_64 offset applies. The
            // loading placeholder here is built with a corner radius of 0.
            firstBottomPadding = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64);
            // 特殊圆角图片转换
            FlyImageLoader.loadImage(holder.mGoodsImg.getContext(), model.imageUrl)
                    .placeholder(DrawableUtils.getRoundedDrawable(holder.mGoodsImg.getContext(), com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x75,
                            0))
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(holder.mGoodsImg.getContext(), 0, 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .listener(new ImageRequestListener() {
                        // Both the failure and the success callback hide the mask, so the mask
                        // covers the image only while the request is pending. Both callbacks
                        // return false.
                        @Override
                        public boolean onException(@Nullable Exception e, boolean isFirstResource) {
                            holder.mGoodsMask.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromCache) {
                            holder.mGoodsMask.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.mGoodsImg);
        }

        //2 商品的评价 model.evaluation可能为null
        if (model.evaluation != null) {
            // The evaluation container is shown only for a non-null evaluation, which is the
            // precondition bindEvaluation relies on.
            holder.mEvaContainer.setVisibility(View.VISIBLE);
            bindEvaluation(model, holder);
        } else {
            holder.mEvaContainer.setVisibility(View.GONE);
        }
        //3 顺序标记 model.salesRank可能为null
        bindSalesRankTags(model, holder);

        //4 bind商品title
        holder.mGoodsName.setText(model.name);
        //5 bind商品副标题
        if (TextUtils.isEmpty(model.desc) && CollectionUtils.isEmpty(model.tags)) {
            //5.1 没有副标题
            holder.mGoodsDesc.setVisibility(View.GONE);
        } else {
            // Reached when desc or tags exist. Without tags the plain desc is shown. With tags, a
            // span builder renders the tags followed by desc, and desc may be null in that case.
            if (CollectionUtils.isEmpty(model.tags)) {
                //5.2 只有副标题
                holder.mGoodsDesc.setText(model.desc);
                holder.mGoodsDesc.setVisibility(View.VISIBLE);
            } else {
                //5.3 有标签
                if (BusinessDataHelper.isUseCommonSpan()) {
                    bindDescWithCommonSpans(model, holder);
                } else {
                    bindDescWithTags(model, holder);
                }

            }
        }

        //6-0 针对是否需要显示原始价格做处理
        String price = model.priceType >= 0 ? model.price : model.originPrice;
        // A negative priceType shows originPrice as the only price and passes an empty second
        // price. Example: priceType -1, price "8", originPrice "10" passes "10" and "". Zero or
        // above passes price and originPrice unchanged.
        String originPrice = model.priceType >= 0 ? model.originPrice : "";

        // The price color flag is true only when the act tag exists and its content is non-empty.
        final GoodsPurchaseHeaderRvModel.ActTagModel showActTag = model.actTag;
        // The state-bar setters are chained: act tags with the goods state and click listener,
        // then prices with an empty third value, then price color, then the limit description.
        holder.mGoodsStateBar.setActTags(model.actTag, goodsStatus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is forwarded to the subclass only when actDesc exists with a non-empty
                // title; content and buttonText are passed as they are and may be null.
                if(model.actDesc != null && !TextUtils.isEmpty(model.actDesc.title)){
                    onPurchaseTagClick(model.actDesc.title, model.actDesc.content, model.actDesc.buttonText);
                }
            }
        }).setPrices(price, originPrice, "").setPriceColor(showActTag != null && !TextUtils.isEmpty(showActTag.content)).setLimitDes(model.limitDesc);
        //6-1 针对酒类商品做提醒处理
        if (model.isAlcohol && !TextUtils.isEmpty(model.alcoholRemindText)) {
            // The alcohol notice needs both the flag and non-empty text. Its exposure event is
            // tracked every time bind takes this branch, so binding the same row again reports it
            // again.
            holder.mNeedShowAlcoholRemind.setVisibility(View.VISIBLE);
            holder.mNeedShowAlcoholRemindText.setText(model.alcoholRemindText);
            // 曝光sailing_c_x_specselection_text_sw
            OmegaTracker.Builder.create("sailing_c_x_specselection_text_sw")
                    .addEventParam("shop_id", model.shopId)
                    .addEventParam("shop_biz_status", model.shopBizStatus)
                    .addEventParam("item_id", model.itemId)
                    .build()
                    .track();
        } else {
            holder.mNeedShowAlcoholRemind.setVisibility(View.GONE);
        }
        //7 活动丝带
        int secondWeightSum = firstBottomPadding;
        // ribbonHeight is go_dimen_60 whenever a ribbon is shown. secondWeightSum starts at the
        // image offset and grows by go_dimen_60 only when a ribbon is shown and the image offset
        // is non-zero.
        int ribbonHeight = 0;
        // Only the first entry is null-checked and read for tracking, while the whole list goes to
        // the ribbon view. A null activity id or type is sent as "" in the event.
        if (model.ribbons != null && !model.ribbons.isEmpty() && model.ribbons.get(0) != null) {
            holder.mRibbonView.setVisibility(View.VISIBLE);
            holder.mRibbonView.setData(model.ribbons);

            String activityId = "";
            if (model.ribbons.get(0).getActivityId() != null) {
                activityId = model.ribbons.get(0).getActivityId();
            }

            String type = "";
            if (model.ribbons.get(0).getType() != null) {
                type = model.ribbons.get(0).getType();
            }
            // 曝光sailing_c_x_specselection_discount_sw
            OmegaTracker.Builder.create("sailing_c_x_specselection_discount_sw")
                    .addEventParam("activity_id", activityId)
                    .addEventParam("item_id", model.itemId)
                    .addEventParam("shop_id", model.shopId)
                    .addEventParam("type", type)
                    .build()
                    .track();
            // Example with image and ribbon: secondWeightSum = go_dimen_64 + go_dimen_60 and
            // ribbonHeight = go_dimen_60. With a ribbon but no image: secondWeightSum = 0 and
            // ribbonHeight = go_dimen_60. Without a ribbon: both keep their starting values.
            secondWeightSum = (firstBottomPadding != 0 ? firstBottomPadding + ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_60) : firstBottomPadding);
            ribbonHeight = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_60);
        } else {
            holder.mRibbonView.setVisibility(View.GONE);
        }
        // Negative top margins pull the containers upward: the content container by ribbonHeight
        // and the header container by secondWeightSum. Both are written on every bind, so a row
        // without ribbon or image gets its offset back to its base value. The cast requires
        // ConstraintLayout parameters on both containers.
        ConstraintLayout.LayoutParams rileayoutParams = (ConstraintLayout.LayoutParams)holder.mRealContentContaier.getLayoutParams();
        rileayoutParams.topMargin = -ribbonHeight;
        holder.mRealContentContaier.setLayoutParams(rileayoutParams);

        ConstraintLayout.LayoutParams viewPagerParams = (ConstraintLayout.LayoutParams)holder.mHeaderContentContaier.getLayoutParams();
        viewPagerParams.topMargin = -secondWeightSum;
        holder.mHeaderContentContaier.setLayoutParams(viewPagerParams);

        // The status text view is hidden on every bind by this binder.
        holder.mStatusTextView.setVisibility(View.GONE);
        // hasBottomPadding chooses rf_dimen_8 or go_dimen_0 as bottom padding. The bottom margin
        // is set to rf_dimen_0 in both branches, and only when the item already carries
        // RecyclerView.LayoutParams.
        if(model.hasBottomPadding){
            if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
            }
            holder.itemView.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_8));
        }else {
            if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
            }
            holder.itemView.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0));
        }
        // 上次购买提醒
        bindPurchasedReminder(holder, model);
        // onBind runs last, after every view is populated, so the subclass sees the finished row.
        onBind(holder.itemView, holder.mGoodsName, holder.mGoodsImg);
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
     */
    @Override
    public ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.customer_binder_goods_purchasel_header_v3_mostlike, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds tags through CustomerBusinessCommonUtils.addTag, then a separator, then desc.
     * descHeight is the text line height of the desc view (descent minus ascent from its paint's
     * font metrics) and is passed as the last argument.
     */
    public void bindDescWithTags(GoodsPurchaseHeaderRvModel model, ViewHolder holder) {
        SpannableStringBuilder descS = new SpannableStringBuilder();
        float descHeight = holder.mGoodsDesc.getPaint().getFontMetrics().descent - holder.mGoodsDesc.getPaint().getFontMetrics().ascent;
        CustomerBusinessCommonUtils.addTag(descS, model.tags,
        ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_8_6),
        ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_font_22),
                ResourceUtils.getDimensionPixelSize( com.didi.rfusion.dimension.R.dimen.rf_dimen_8),
                ResourceUtils.getDimensionPixelSize( com.didi.rfusion.dimension.R.dimen.rf_dimen_8),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                IToolsService.FontType.BOLD,
                descHeight);

        // A single space at 0.8 relative size separates the last tag from desc. It is appended
        // even when desc is null, so the text then ends with that space.
        SpannableString descSP = new SpannableString(" ");
        descSP.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descS.append(descSP);
        if (model.desc != null) {
            descS.append(model.desc);
        }

        holder.mGoodsDesc.setText(descS);
        holder.mGoodsDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 把每个标签作为带背景色和粗体字的片段追加到builder
     */
    public void addTag(SpannableStringBuilder builder, List<String> names,
                int bgColor,
                int textColor,
                int fontSize,
                int horizontalPadding,
                int horizontalMargin,
                int borderRadius){
        // names and every element must be non-null, since length() is called on each entry. Each
        // tag gets its own background span and a bold typeface span over its full length. The
        // typeface is fetched from IToolsService on every iteration, and no separator text is
        // inserted between tags.
        for (int i = 0; i < names.size(); i++) {
            CustomerBackgroundColorSpan goodsTagSpan = new CustomerBackgroundColorSpan.Builder()
                    .bgColor(bgColor)
                    .textColor(textColor)
                    .horizontalPadding(horizontalPadding)
                    .horizontalMargin(horizontalMargin)
                    .borderRadius(borderRadius)
                    .textSize(fontSize)
                    .build();
            SpannableString goodsTagS = new SpannableString(names.get(i));
            // 为goodsTagS设置highlight
            goodsTagS.setSpan(goodsTagSpan,
                    0, names.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 为了goodsTagS设置字体
            Typeface indexFont = ServiceLocator.getService(IToolsService.class)
                    .getTypeface(IToolsService.FontType.BOLD);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(indexFont);
            goodsTagS.setSpan(customTypefaceSpan, 0,
                    names.get(i).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 给builder追加goodsTagS
            builder.append(goodsTagS);
        }
    }

    /**
     * Same flow as bindDescWithTags, but uses CustomerCommonSpanUtils.addTag2 with its own colors
     * and sizes. bind picks this path when BusinessDataHelper.isUseCommonSpan() is true.
     */
    public void bindDescWithCommonSpans(GoodsPurchaseHeaderRvModel model, ViewHolder holder) {
        SpannableStringBuilder descS = new SpannableStringBuilder();
        float descHeight = holder.mGoodsDesc.getPaint().getFontMetrics().descent - holder.mGoodsDesc.getPaint().getFontMetrics().ascent;
        CustomerCommonSpanUtils.addTag2(descS, model.tags,
                ResourceUtils.getColor(com.didi.rfusion.R.color.color_F5F5F7), // 颜色
                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v4_grey_2),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_font_22), // tag Font
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0),
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24),
                IToolsService.FontType.BOLD,
                descHeight);

        // Same separator rule as in bindDescWithTags: it is appended even when desc is null.
        SpannableString descSP = new SpannableString(" ");
        descSP.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descS.append(descSP);
        if (model.desc != null) {
            descS.append(model.desc);
        }

        holder.mGoodsDesc.setText(descS);
        holder.mGoodsDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition: model.evaluation is non-null; bind calls this method only in that case.
     */
    public void bindEvaluation(GoodsPurchaseHeaderRvModel model, ViewHolder holder) {
        String rfiFontText = "";
        if (!TextUtils.isEmpty(model.evaluation.icon)) {
            try {
                Context context = GlobalContext.getContext();
                // The icon is treated as the name of a string resource in the app package.
                // getIdentifier returns 0 for an unknown name, which leaves the text empty. Any
                // exception is logged and not rethrown.
                int ststusIconId = context.getResources().getIdentifier(model.evaluation.icon, "string", GlobalContext.getContext().getPackageName());
                if (ststusIconId > 0) {
                    rfiFontText = ResourceUtils.getString(ststusIconId);
                }
            } catch (Exception e) {
                LogErrorHelper.INSTANCE.logException(TAG, e);
            }
        }

        // An empty icon, an unknown name and an exception all lead here, so the view gets the
        // default praise glyph rather than keeping the previous item's glyph.
        if (TextUtils.isEmpty(rfiFontText)) {
            rfiFontText = ResourceUtils.getString(com.didi.rfusion.R.string.rf_icon_v3_outlined_praise);
        }
        holder.mEvaIconFont.setText(rfiFontText);
        // An empty rate clears the text explicitly, so a recycled holder does not keep an old
        // rate.
        if (!TextUtils.isEmpty(model.evaluation.rate)) {
            holder.mTvEvaRate.setText(model.evaluation.rate);
        } else {
            holder.mTvEvaRate.setText("");
        }
    }

    /**
     * Returns true when textList is non-empty, even if every entry is null and no tag view gets
     * added; otherwise returns false.
     */
    public boolean bindSalesRankTags(GoodsPurchaseHeaderRvModel model, ViewHolder holder) {
        // Old tag views are removed first because the holder is recycled; without this, tags would
        // pile up across binds.
        holder.mTagLayout.removeAllViews();
        if (model.salesRank != null && !CollectionUtils.isEmpty(model.salesRank.textList)) {
            // With tags the layout wraps its children, and the evaluation container gets an
            // rf_dimen_20 left margin.
            holder.mTagLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTagLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            for (String content : model.salesRank.textList) {
                if (content == null) {
                    continue;
                }

                RichTextView tagItem = new RichTextView(holder.mTagLayout.getContext());
                tagItem.setText(content);
                holder.mTagLayout.addView(tagItem);
            }
            if(holder.mEvaContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams)holder.mEvaContainer.getLayoutParams()).leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20);
            }
            return true;
        } else {
            // Without tags the layout keeps a fixed size of rf_dimen_2 wide by rf_dimen_30 high
            // instead of going away, and the evaluation margin drops to rf_dimen_0.
            holder.mTagLayout.getLayoutParams().height = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_30);
            holder.mTagLayout.getLayoutParams().width = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_2);
            if(holder.mEvaContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams)holder.mEvaContainer.getLayoutParams()).leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0);
            }
        }
        return false;
    }

    /**
     * Inner holder that looks up every view once by id when it is created. bind and the helpers
     * read these fields directly, so each id has to exist in the inflated layout.
     */
    public class ViewHolder extends ItemViewHolder<GoodsPurchaseHeaderRvModel> {
        View mGoodsMask;
        ImageView mGoodsImg;
        GOTextView mGoodsName;
        GOTextView mGoodsDesc;
        GoodsStateBarV2 mGoodsStateBar;
        LinearLayout mNeedShowAlcoholRemind;
        TextView mNeedShowAlcoholRemindText;
        TextView mStatusTextView;
        LinearLayout mEvaContainer;
        RFIconView mEvaIconFont;
        CustomerAppCompatTextView mTvEvaRate;
        CustomerAppCompatTextView mTvEvaCount;
        LinearLayout mTagLayout;
        RibbonLayoutV2 mRibbonView;
        LinearLayout mPurchasedReminderLayout;
        ImageView mPurchaseCheckedImage;
        ConstraintLayout mHeaderContentContaier;
        ConstraintLayout mRealContentContaier;

        public ViewHolder(View itemView) {
            super(itemView);
            mGoodsMask = itemView.findViewById(R.id.customer_view_goods_detial_mask);
            mGoodsImg = itemView.findViewById(R.id.customer_iv_goods_detail_img);
            mGoodsName = itemView.findViewById(R.id.customer_tv_goods_detail_name);
            mGoodsDesc = itemView.findViewById(R.id.customer_tv_goods_detail_desc);
            mGoodsStateBar = itemView.findViewById(R.id.customer_custom_business_goods_state_bar);
            mNeedShowAlcoholRemind = itemView.findViewById(R.id.customer_tv_goods_detail_alcohol_remind);
            mNeedShowAlcoholRemindText = itemView.findViewById(R.id.customer_tv_goods_detail_alcohol_remind_text);
            mStatusTextView = itemView.findViewById(R.id.customer_iv_goods_detail_status);

            mEvaContainer = itemView.findViewById(R.id.customer_ll_eva);
            mEvaIconFont = itemView.findViewById(R.id.customer_rficon_eva);
            mTvEvaRate = itemView.findViewById(R.id.customer_tv_eva_goodRate);
            mTvEvaCount = itemView.findViewById(R.id.customer_tv_eva_totalcount);
            mTagLayout = itemView.findViewById(R.id.ll_salesRank);
            mRibbonView = itemView.findViewById(R.id.customer_ribbon_layout);
            mPurchasedReminderLayout = itemView.findViewById(R.id.customer_tv_goods_purchased_remind_layout);
            mPurchaseCheckedImage = itemView.findViewById(R.id.customer_iv_goods_purchased_select_icon);

            mHeaderContentContaier = itemView.findViewById(R.id.customer_header_content_container);
            mRealContentContaier = itemView.findViewById(R.id.customer_cl_content_container);
        }

    }


    /**
     * Called at the end of bind with the item view, the name view and the image view.
     */
    public abstract void onBind(View v, View titleView, View imageView);
    /**
     * Called after a reminder toggle with the new checked value, once the model and the icon are
     * already updated.
     */
    public abstract void onPurchasedCheckedClick(boolean isChecked);
    /**
     * Called from the act-tag click with the actDesc fields, only when the title is non-empty.
     */
    public abstract void onPurchaseTagClick(String title, String content, String buttonText);

    /**
     * A null lastPurchase hides the layout and also drops its click listener, so a recycled row
     * cannot toggle an earlier item's model.
     */
    public final void bindPurchasedReminder(final ViewHolder holder, final GoodsPurchaseHeaderRvModel model) {
        final GoodsPurchaseHeaderRvModel.LastPurchaseModel lastPurchaseModel = model.lastPurchase;
        if (lastPurchaseModel == null) {
            holder.mPurchasedReminderLayout.setVisibility(View.GONE);
            holder.mPurchasedReminderLayout.setOnClickListener(null);
        } else {
            holder.mPurchasedReminderLayout.setVisibility(View.VISIBLE);
            updatePurchaseCheckedImage(holder, lastPurchaseModel.isCheckedLastPurchase);
            holder.mPurchasedReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored on the model object, so a later bind of the same model
                    // restores the checked icon. The order is: flip the flag, redraw the icon,
                    // notify the subclass.
                    lastPurchaseModel.isCheckedLastPurchase = !lastPurchaseModel.isCheckedLastPurchase;
                    updatePurchaseChecked(AbstractGoodsPurchaseHeaderBinderNewSku.this, holder, lastPurchaseModel.isCheckedLastPurchase);
                    onPurchasedCheckedClick(lastPurchaseModel.isCheckedLastPurchase);
                }
            });
        }
    }

    /**
     * Static form that calls the given binder's updatePurchaseCheckedImage; its effect is the same
     * as calling that method directly.
     */
    public static void updatePurchaseChecked(AbstractGoodsPurchaseHeaderBinderNewSku goodsPurchaseHeaderBinderNewSku, ViewHolder holder, boolean checked) {
        goodsPurchaseHeaderBinderNewSku.updatePurchaseCheckedImage(holder, checked);
    }

    /**
     * checked selects the selected drawable, otherwise the unselected one is shown.
     */
    public final void updatePurchaseCheckedImage(ViewHolder holder, boolean checked) {
        holder.mPurchaseCheckedImage.setImageResource(checked ?
                R.drawable.customer_ic_goods_single_selected_new_sku : R.drawable.customer_ic_goods_single_unselected_new_sku);
    }
}
