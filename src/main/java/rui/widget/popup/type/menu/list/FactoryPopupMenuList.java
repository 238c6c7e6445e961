/*
 * Lays out a menu-list popup. The popup view is made transparent with 16dp side padding, and the
 * buttons go into one section with a divider between neighbours. An optional cancel button is
 * added to the popup itself, below that section.
 */
package rui.widget.popup.type.menu.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.nova.rui.widget.R;

import rui.base.BaseViews;
import rui.util.ViewUtils;
import rui.widget.popup.PopupView;
import rui.widget.popup.base.IPopupFactory;
import rui.widget.popup.base.PopupViews;

public class FactoryPopupMenuList implements IPopupFactory<PopupMenuList> {
    @Override
    public void create(PopupView popupView, PopupMenuList popupMenuList) {

        /* Pre */

        Context context = popupView.getContext();

        /* Root view */

        ViewUtils.setBackgroundColor(popupView, R.color.rui_color_transparent);

        // The cast to int truncates, so 16dp becomes 32px at density 2.0 and 24px at density 1.5.
        int paddingLeft = (int) ViewUtils.dp(context, 16);
        int paddingRight = (int) ViewUtils.dp(context, 16);
        popupView.setPadding(paddingLeft, 0, paddingRight, 0);

        /* Buttons */

        ViewGroup sectionContainer = PopupViews.createMenuListSection(context);
        popupView.addView(sectionContainer);

        for (int i = 0; i < popupMenuList.getButtons().size(); i++) {
            TextView button = PopupViews.createMenuListButton(context);
            button.setText(popupMenuList.getButtons().get(i).title);
            button.setOnClickListener(popupMenuList.getButtons().get(i).onClick);
            sectionContainer.addView(button);

            // No divider follows the last button. Three buttons give button, divider, button,
            // divider, button, and an empty list leaves the section empty.
            if (i != popupMenuList.getButtons().size() - 1) {
                sectionContainer.addView(BaseViews.createSplit(context));
            }
        }

        /* Cancel */

        if (popupMenuList.hasCancel) {
            TextView cancelButton = PopupViews.createMenuCancelButton(context);
            cancelButton.setText(popupMenuList.cancelText);
            cancelButton.setOnClickListener(popupMenuList.cancelClickListener);
            popupView.addView(cancelButton);
        }
    }
}
