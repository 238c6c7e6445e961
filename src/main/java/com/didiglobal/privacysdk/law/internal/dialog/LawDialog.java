/*
 * Full-screen, non-cancelable dialog fragment that shows a legal notice: a title, scrollable
 * content, one link, and OK and cancel buttons. Texts, colors, layout and click listener all come
 * from a Builder, which create() or show(manager, builder) attaches before the fragment is shown;
 * without a builder the dialog dismisses itself. The content panel slides up from the bottom after
 * its view is created and slides down before the fragment is removed, each over 300 ms. Window
 * insets pad the root view so the panel stays clear of the system bars.
 */
package com.didiglobal.privacysdk.law.internal.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.view.BaseDialogFragment;
import com.didiglobal.privacysdk.R;

public class LawDialog extends BaseDialogFragment {

    public static final int LAYOUT_RES = R.layout.layout_law_dialog;
    public static int getDefaultLayoutRes() {
        return LAYOUT_RES;
    }

    /**
     * Set by Builder.create() or show(manager, builder). It is not saved with the fragment state,
     * so a fragment the FragmentManager restores has no builder and dismisses itself in
     * onViewCreated.
     */
    protected Builder builder;

    public TextView titleView;
    public TextView contentView;
    public TextView linkTextView;
    public TextView okButtonView;
    public TextView cancelButtonView;
    public View dialogContent;
    public AbsMaxHeightScrollView contentLayout;

    /**
     * The button callbacks do not close the dialog themselves, so the listener has to call
     * dismiss().
     */
    public interface DialogListener {

        void onDismiss();

        void onCancelButtonClick(LawDialog dialog, View v);

        void onLinkClick(LawDialog dialog, View view, String url);

        void onOkButtonClick(LawDialog dialog, View v);
    }

    /**
     * Pads the root view by the status bar height on top and the navigation bar height at the
     * bottom, leaving left and right at 0. The insets are returned unconsumed.
     */
    private static WindowInsetsCompat applyWindowInsetsPadding(View view, WindowInsetsCompat insets) {
        // Padding top equal status bar height
        Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());

        // Padding bottom equal navigation bar height
        Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        view.setPadding(0, statusBars.top, 0, navigationBars.bottom);

        return insets;
    }

    @Override
    public void dismiss() {
        // With a builder, the panel first slides down by its measured height over 300 ms; for
        // example, at 600 px it moves from translation 0 to 600. Only then is it hidden and the
        // fragment actually dismissed. Without a builder, as on the onViewCreated path, it
        // dismisses at once.
        if (null != builder) {
            int height = dialogContent.getMeasuredHeight();
            dialogContent.animate().translationYBy(height).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dialogContent.setVisibility(View.INVISIBLE);
                    LawDialog.super.dismiss();
                }
            }).start();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set dialog use the full screen
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);

        // Set user won't able to dismiss dialog by tapping outside of the dialog or using the back button
        setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Remove the background dim
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A builder may swap the layout. A replacement must keep the same view ids, and
        // contentLayout must be an AbsMaxHeightScrollView, because the lookups below assume both.
        View view = inflater.inflate(builder != null ? builder.realViewLayoutRes : getDefaultLayoutRes(), container, false);

        dialogContent = view.findViewById(R.id.dialog_content);

        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        contentLayout = view.findViewById(R.id.contentLayout);
        linkTextView = view.findViewById(R.id.linkText);
        okButtonView = view.findViewById(R.id.okButton);
        cancelButtonView = view.findViewById(R.id.cancelButton);

        // Update padding to the system bar heights
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsetsPadding(v, insets));

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every dismissal, including those after an OK or cancel click, so it follows the
        // button callback.
        if (null != builder && null != builder.dialogListener) {
            builder.dialogListener.onDismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != builder) {
            titleView.setText(builder.title);
            contentView.setText(builder.content);
            linkTextView.setText(builder.linkText);
            // Underline is on by default; the flag is OR-ed into the existing paint flags rather
            // than replacing them.
            if (builder.linkUrlUnderline) {
                linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            okButtonView.setText(builder.okButtonText);
            // -1 is the Builder's default for color and background and means the layout's own
            // values are kept.
            if (builder.okButtonTextColor != -1) {
                okButtonView.setTextColor(builder.okButtonTextColor);
            }
            if (builder.customOkButtonBgRes != -1) {
                okButtonView.setBackgroundResource(builder.customOkButtonBgRes);
            }
            cancelButtonView.setText(builder.cancelButtonText);

            // Without a listener, no click handlers are set and the scroll view is not given the
            // title and link views.
            if (null != builder.dialogListener) {
                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dialogListener.onLinkClick(LawDialog.this, v, builder.linkUrl);
                    }
                });
                okButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dialogListener.onOkButtonClick(LawDialog.this, v);
                    }
                });

                cancelButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dialogListener.onCancelButtonClick(LawDialog.this, v);
                    }
                });
                contentLayout.bindView(titleView);
                contentLayout.bindLinkUrlView(linkTextView);
            }

            // Posted so it runs after layout, when the measured height is known. The panel is
            // shifted down by that height and animated back up by the same amount, becoming
            // visible as the animation starts. cancel() first stops any animation still running on
            // it.
            dialogContent.post(new Runnable() {
                @Override
                public void run() {
                    int height = dialogContent.getMeasuredHeight();
                    dialogContent.animate().cancel();
                    dialogContent.setTranslationY(height);
                    dialogContent.animate()
                            .withStartAction(new Runnable() {
                                @Override
                                public void run() {
                                    dialogContent.setVisibility(View.VISIBLE);
                                }
                            })
                            .translationYBy(-height)
                            .setDuration(300)
                            .start();
                }
            });
        } else {
            // No builder means no content, and dismiss() takes its non-animated branch here.
            dismiss();
        }
    }


    /**
     * A null builder shows nothing; the tag is the same one CountryLawDialogManager uses.
     */
    public void show(FragmentManager manager, Builder builder) {
        this.builder = builder;
        if (null != this.builder) {
            show(manager, "PrivacyLawDialogTag");
        }
    }


    /**
     * Fields start as empty strings and -1 markers, so unset texts show as empty and an unset
     * color or background keeps the layout's value.
     */
    public static class Builder {
        DialogListener dialogListener;
        int realViewLayoutRes = getDefaultLayoutRes();
        String title = "";
        String content = "";
        String linkText = "";

        boolean linkUrlUnderline = true;

        String linkUrl = "";

        String okButtonText = "";

        @ColorInt
        int okButtonTextColor = -1;

        @DrawableRes
        int customOkButtonBgRes = -1;

        String cancelButtonText = "";


        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCustomOkButtonBgRes(@DrawableRes int customOkButtonBgRes) {
            this.customOkButtonBgRes = customOkButtonBgRes;
            return this;
        }

        public Builder setDialogListener(DialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        public Builder setLinkText(String linkText) {
            this.linkText = linkText;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setLinkUrlUnderline(boolean linkUrlUnderline) {
            this.linkUrlUnderline = linkUrlUnderline;
            return this;
        }

        public Builder setOkButtonText(String okButtonText) {
            this.okButtonText = okButtonText;
            return this;
        }

        public Builder setOkButtonTextColor(@ColorInt int okButtonTextColor) {
            this.okButtonTextColor = okButtonTextColor;
            return this;
        }

        public Builder setRealViewLayoutRes(int realViewLayoutRes) {
            this.realViewLayoutRes = realViewLayoutRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call returns a new dialog that holds this same builder, so later setter calls also
         * affect dialogs already created but not yet laid out.
         */
        public LawDialog create() {
            LawDialog dialog = new LawDialog();
            dialog.builder = this;
            return dialog;
        }

    }
}
