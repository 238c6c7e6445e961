/*
 * Builds a title bar with a back icon, a title, an optional right-hand label and an optional
 * global cart entry that shows the cart amount and opens the cart page. Text from XML attributes
 * is read before the layout is inflated and applied inside initView, so XML values appear
 * immediately. Click handlers read the listener fields at click time, so listeners can be set at
 * any point after construction. The cart part needs setGlobalCartVisible to be called before
 * bindGlobalCart, which then shows or hides the cart view, subscribes to bill amounts and requests
 * a refresh.
 */
package com.didi.soda.customer.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Resource;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.repo.RepoResource;
import com.didi.soda.customer.widget.text.IconRichTextView;
import com.didi.soda.globalcart.entity.BillAmountEntity;
import com.didi.soda.home.topgun.binder.HomeCartLayout;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.manager.CustomerManagerLoader;

import cart.BillAmountService;

public class CartEntryTitleBarView extends ConstraintLayout {

    public View containerView;
    public GOIconView backIconView;
    public GOTextView titleTextView;
    public IconRichTextView rightTextView;
    public HomeCartLayout globalCartView;

    /**
     * Read only by bindGlobalCart and setUpGlobalCartView, so a later change has no effect until
     * bindGlobalCart runs again.
     */
    public boolean globalCartVisible = false;

    public CharSequence titleText;
    public CharSequence backIconText;
    public CharSequence rightText;
    public OnBackClickListener backClickListener;
    public OnRightClickListener rightClickListener;

    /**
     * Without attributes, titleText, backIconText and rightText stay null. The title is then
     * blank, the default back icon is used, and the right label keeps the visibility set in the
     * layout.
     */
    public CartEntryTitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public CartEntryTitleBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, which reads the fields filled here.
        readStyledAttributes(context, attrs, 0);
        initView(context);
    }

    public CartEntryTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs, defStyleAttr);
        initView(context);
    }


    private void readStyledAttributes(final Context context, AttributeSet attrs, int defStyleAttr) {
        // A missing attribute gives null text, which initView treats the same as empty text.
        TypedArray titleBarView = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, defStyleAttr, 0);
        titleText = titleBarView.getText(R.styleable.TitleBarView_titleText);
        backIconText = titleBarView.getText(R.styleable.TitleBarView_titleLeftText);
        rightText = titleBarView.getText(R.styleable.TitleBarView_titleRightText);
        titleBarView.recycle();

    }


    private void initView(final Context context) {
        inflate(context, R.layout.customer_common_cart_entry_title_bar_close, this);
        containerView = findViewById(R.ViewIds.customer_custom_title_container);
        backIconView = findViewById(R.ViewIds.customer_iv_page_back);
        titleTextView = findViewById(R.ViewIds.customer_tv_title_label);
        rightTextView = findViewById(R.ViewIds.customer_tv_page_opt_label);
        globalCartView = findViewById(R.ViewIds.customer_global_cart);

        titleTextView.setText(titleText);

        // Null or empty back text falls back to the go_icon_left2_outlined string resource.
        if (backIconText != null && backIconText.length() > 0) {
            backIconView.setText(backIconText);
        } else {
            backIconView.setText(com.didi.go_design.R.string.go_icon_left2_outlined);
        }

        // The right label is only ever made visible here; with no text, its visibility from the
        // layout is left unchanged.
        if (rightText != null && rightText.length() > 0) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(View.VISIBLE);
        }

        // The listener field is read on every click, so it may be null or replaced after init.
        backIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                }
            }
        });

        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(view);
                }
            }
        });
    }

    public View getContainer() {
        return containerView;
    }

    /**
     * 获取 title 视图
     *
     * @return title 视图
     */
    public TextView getTitleView() {
        return titleTextView;
    }

    /**
     * Sets the background of containerView, not of this view itself, so the bar's own background
     * stays as it was.
     */
    @Override
    public void setBackgroundResource(@ColorRes int resId) {
        containerView.setBackgroundResource(resId);
    }

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }


    /**
     * 设置default back icon
     *
     * @param text
     */
    private void setBackIconText(int text) {
        backIconView.setText(text);
    }

    /**
     * Null or empty text makes the label INVISIBLE, which keeps its space in the constraints.
     * setRigthText, by contrast, changes only the text and leaves visibility alone.
     */
    public void setRightText(String text) {
        if (text != null && text.length() > 0) {
            rightTextView.setText(text);
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRigthText(int text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(@ColorRes int resId) {
        rightTextView.setTextColor(ResourceUtils.getColor(resId));
    }

    public void setTitleText(int text) {
        titleTextView.setText(text);
    }

    /**
     * Combines setRightText with storing the listener; with empty text the listener is still
     * stored even though the label is invisible.
     */
    public void setOnRightClickListener(String text, OnRightClickListener listener) {
        setRightText(text);
        rightClickListener = listener;
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    /**
     * Call setGlobalCartVisible first. When the flag is false, only the cart view is hidden, and
     * no subscription or refresh happens.
     */
    public void bindGlobalCart(ScopeContext scopeContext) {
        setUpGlobalCartView(scopeContext);
        if (globalCartVisible) {
            observeBillAmount(scopeContext);
            // Requests fresh bill data right after subscribing, passing null for both arguments.
            CustomerManagerLoader.getManager(BillAmountService.class).refreshBillAmount(null, null);
        }
    }

    public void hideBackIcon() {
        backIconView.setVisibility(GONE);
    }

    /**
     * Returns this so the call can be chained before bindGlobalCart.
     */
    public CartEntryTitleBarView setGlobalCartVisible(boolean globalCartVisible) {
        this.globalCartVisible = globalCartVisible;
        return this;
    }

    private void setUpGlobalCartView(final ScopeContext context) {
        if (globalCartVisible) {
            globalCartView.setVisibility(VISIBLE);
            globalCartView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGlobalCart(context);
                }
            });
        } else {
            globalCartView.setVisibility(GONE);
            // With the cart hidden, the right label gets a right margin of go_dimen_36; the margin
            // is applied only when its params are ConstraintLayout params.
            ViewGroup.LayoutParams params = rightTextView.getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).rightMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_36);
                rightTextView.setLayoutParams(params);
            }
        }
    }

    public final void observeBillAmount(final ScopeContext scopeContext) {
        // The subscription is tied to scopeContext, and every update goes to handleBillAmount.
        CustomerManagerLoader.getManager(BillAmountService.class).subscribeBillAmount(scopeContext,
                billAmountEntityRepoResource -> handleBillAmount(billAmountEntityRepoResource));
    }

    private void handleBillAmount(RepoResource<BillAmountEntity> resource) {
        // Loading updates, error updates and updates without data are ignored, so the cart badge
        // keeps its last amount.
        if (resource != null && resource.status == Resource.Status.SUCCESS && resource.data != null) {
            int amount = resource.data.getCartAmount();
            globalCartView.setCartAmount(amount, false, true);
            // The show event is tracked on every successful update, not once per binding.
            HomeOmegaHelper.getInstance().trackGlobalCartShow("2");
        }
    }

    public final void openGlobalCart(ScopeContext scopeContext) {
        // Logged-out users are sent to login and the cart page is not opened; the click event is
        // tracked only when the page actually opens.
        if (!LoginUtil.isLogin()) {
            LoginUtil.goLogin(getContext(), 27);
            return;
        }

        AppRouter.build(scopeContext).path("globalCartPage")
                .putBoolean("isFromNative", true).open();
        HomeOmegaHelper.getInstance().trackGlobalCartClick("2");
    }
}
