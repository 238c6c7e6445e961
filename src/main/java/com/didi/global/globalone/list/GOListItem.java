/*
 * Builds a settings-style list row by inflating go_list_layout straight into this ConstraintLayout
 * and keeping references to its icon, title, subtitle, arrow, switch and radio button. All three
 * constructors go through init, so the child references exist before any IGOListItem setter runs.
 * Each setter forwards to a single child view and does nothing when that child was not found, so a
 * layout without one of these views still accepts the calls aimed at it.
 */
package com.didi.global.globalone.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.global.globalone.R;
import com.didi.global.globalone.radio.GORadioButton;
import com.didi.global.globalone.toggle.GOSwitch;

public class GOListItem extends ConstraintLayout implements IGOListItem {

    public Context context;
    public ImageView settingIcon;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView arrowView;
    public GOSwitch toggleSwitch;
    public GORadioButton radioButton;

    public GOListItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GOListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GOListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as the inflate root attaches the inflated children to this view, so the
     * returned view is this layout itself and the lookups search its own children.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.go_list_layout, this);
        settingIcon = view.findViewById(R.id.setting);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
        arrowView = view.findViewById(R.id.arrow);
        toggleSwitch = view.findViewById(R.id.go_switch);
        radioButton = view.findViewById(R.id.radio);

        // The white background and the title typeface are applied on every construction, so a
        // caller who wants another background must set it after construction.
        setBackgroundColor(getResources().getColor(R.color.go_color_global_white));
        // titleView is used here without a null check, so the layout must contain R.id.title.
        // createFromAsset also throws if the font asset is missing at that path.
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/DiDiSans-Medium.otf"));
    }

    @Override
    public void setArrowClickListener(OnClickListener listener) {
        if (arrowView != null) {
            arrowView.setOnClickListener(listener);
        }
    }

    /**
     * visibility takes the View constants, such as View.VISIBLE, View.INVISIBLE or View.GONE, like
     * the other visibility setters here.
     */
    @Override
    public void setArrowVisibility(int visibility) {
        if (arrowView != null) {
            arrowView.setVisibility(visibility);
        }
    }

    /**
     * The callback is GORadioButton's own OnSelectListener, not a checked-change listener like the
     * one the switch uses.
     */
    @Override
    public void setRadioSelectListener(GORadioButton.OnSelectListener listener) {
        if (radioButton != null) {
            radioButton.setOnSelectListener(listener);
        }
    }

    @Override
    public void setRadioVisibility(int visibility) {
        if (radioButton != null) {
            radioButton.setVisibility(visibility);
        }
    }

    @Override
    public void setSettingVisibility(int visibility) {
        if (settingIcon != null) {
            settingIcon.setVisibility(visibility);
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    public void setSubtitleVisibility(int visibility) {
        if (subtitleView != null) {
            subtitleView.setVisibility(visibility);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setToggleChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (toggleSwitch != null) {
            toggleSwitch.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setToggleVisibility(int visibility) {
        if (toggleSwitch != null) {
            toggleSwitch.setVisibility(visibility);
        }
    }
}
