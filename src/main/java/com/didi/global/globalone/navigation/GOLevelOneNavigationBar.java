/*
 * Extends the home bar with back and close buttons. The base constructor inflates
 * go_level_one_navigation_layout through the overridden getLayoutRes and binds the shared
 * children. Each constructor here then binds the back and close views from the same root. Click
 * listeners and visibility go to the wrapper FrameLayouts, and drawables go to the inner
 * ImageViews, so the whole wrapper is the tappable area.
 */
package com.didi.global.globalone.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.global.globalone.R;

public class GOLevelOneNavigationBar extends GOHomeNavigationBar implements ILevelOneNavigation {

    protected FrameLayout mBackWrapper;
    protected ImageView mBackIv;
    protected FrameLayout mCloseWrapper;
    protected ImageView mCloseIv;

    public GOLevelOneNavigationBar(@NonNull Context context) {
        super(context);
        getInCreateView();
    }

    public GOLevelOneNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getInCreateView();
    }

    public GOLevelOneNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getInCreateView();
    }

    /**
     * Called from the base constructor before this class's fields are set, so it must return a
     * value that needs no instance state.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.go_level_one_navigation_layout;
    }

    /**
     * Runs after super() returns, so mRoot is already set. Any of the four ids missing from the
     * layout leaves its field null, and the setters below then ignore the call.
     */
    private void getInCreateView() {
        mBackWrapper = mRoot.findViewById(R.id.back_wrapper);
        mBackIv = mRoot.findViewById(R.id.back_iv);
        mCloseWrapper = mRoot.findViewById(R.id.close_wrapper);
        mCloseIv = mRoot.findViewById(R.id.close_iv);
    }

    @Override
    public void setBackBtnClickListener(View.OnClickListener listener) {
        if (mBackWrapper != null) {
            mBackWrapper.setOnClickListener(listener);
        }
    }

    @Override
    public void setBackBtnVisibility(int visibility) {
        if (mBackWrapper != null) {
            mBackWrapper.setVisibility(visibility);
        }
    }

    @Override
    public void setBackBtnDrawable(Drawable drawable) {
        if (mBackIv != null) {
            mBackIv.setImageDrawable(drawable);
        }
    }

    @Override
    public void setCloseBtnClickListener(View.OnClickListener listener) {
        if (mCloseWrapper != null) {
            mCloseWrapper.setOnClickListener(listener);
        }
    }

    @Override
    public void setCloseBtnVisibility(int visibility) {
        if (mCloseWrapper != null) {
            mCloseWrapper.setVisibility(visibility);
        }
    }

    @Override
    public void setCloseBtnDrawable(Drawable drawable) {
        if (mCloseIv != null) {
            mCloseIv.setImageDrawable(drawable);
        }
    }
}
